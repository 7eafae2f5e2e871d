/*
 * A command request with no body fields: it supplies only its message identifier and the action
 * identifier naming the library-listing right.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

public class AntLibListRequestMessage extends AbstractCommandMessage {

	public String getMessageIdentifier() {
		return "InfoAntLibListRequestMessage";
	}

	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.listLibrary";
	}
}
