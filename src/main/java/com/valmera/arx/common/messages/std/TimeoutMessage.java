package com.valmera.arx.common.messages.std;

/**
 * Timeout notification: a ValidationMessage identified as "TimeOutMessage".
 */
public class TimeoutMessage extends ValidationMessage {
	/**
	 * @return "TimeOutMessage"
	 */
	public String getMessageIdentifier() {
		// Identifier spelling "TimeOutMessage" differs from the class name and is what gets
		// matched when routing.
		return "TimeOutMessage";
	}
}
