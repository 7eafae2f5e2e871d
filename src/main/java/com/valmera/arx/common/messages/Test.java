/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.valmera.arx.common.messages;

public class Test
{
}
