package com.valmera.arx.common.messages;

/**
 * The general purpose of an AbstractResponsemessage is to provide a simple API
 * to inherited classes. It has several functions mostly usefull for the clients.
 * 
 * @see AbstractMessage
 * 
 */
public abstract class AbstractResponseMessage
	extends MiscExtendedInfoMessage {
}
