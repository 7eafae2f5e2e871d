/*
 * Response message with no fields of its own; the parent class builds and reads its whole body.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;

/**
 * @see FileSetterResponseMessage
 */
public class FileSetterMergeResponseMessage extends MiscExtendedInfoMessage {
	
	@Override
	public String getMessageIdentifier() {
		return "FileSetterMergeResponseMessage";
	}
	
}
