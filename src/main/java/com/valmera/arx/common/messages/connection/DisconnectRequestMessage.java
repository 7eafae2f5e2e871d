/*
 * Adds no data of its own: it reuses InformationMessage and only changes the identifier it
 * returns.
 */
package com.valmera.arx.common.messages.connection;

import com.valmera.arx.common.messages.std.InformationMessage;

public class DisconnectRequestMessage extends InformationMessage {

	public String getMessageIdentifier() {
		return "DisconnectRequestMessage";
	}

}
