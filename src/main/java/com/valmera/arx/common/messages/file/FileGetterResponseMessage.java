/*
 * Adds only its message identifier to AbstractCommandMessage and has no body fields of its own.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

public class FileGetterResponseMessage extends AbstractCommandMessage {

	public String getMessageIdentifier() {
		return "FileGetterResponseMessage";
	}

}
