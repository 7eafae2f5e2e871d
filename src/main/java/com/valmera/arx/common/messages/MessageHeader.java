package com.valmera.arx.common.messages;

/**
 * Header of a message. It is not written in the XML of the message, and no header field is read
 * yet.
 */
public class MessageHeader {
}
