/*
 * Message listener that captures the first message matching an identifier, so a polling thread can
 * learn through isFound that its wait is over.
 */
package com.valmera.arx.client.net;

import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.misc.IMessageListener;

public class FilteredMessageListener implements IMessageListener {

	private String messageId = null;

	private IMessage expectedMessage = null;

	volatile boolean found = false;

	public FilteredMessageListener(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * A null identifier accepts any message, and a TimeOutMessage ends the wait with no expected
	 * message. After the first hit, later messages are ignored.
	 */
	public synchronized void onMessageRecieved(IMessage message) {
		if (found)
			return;

		if (messageId == null) {
			expectedMessage = message;
			found = true;
		} else if (message.getMessageIdentifier().equals(messageId)) {
			expectedMessage = message;
			found = true;
		} else if (message.getMessageIdentifier().equals("TimeOutMessage")) {
			// a timeout ends the wait without an expected message
			found = true;
		}
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

	public IMessage getExpectedMessage() {
		return expectedMessage;
	}

}
