/*
 * Answers a response request using the parent message's body unchanged, adding only its own
 * message identifier.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;

public class AntSendResponseResponseMessage extends MiscExtendedInfoMessage {

	public AntSendResponseResponseMessage() {
		super();
	}

	public String getMessageIdentifier() {
		return "AntSendResponseResponseMessage";
	}

}
