package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.AbstractResponseMessage;

/**
 * Message de réponse à un {@link FileRemoverRequestMessage}.
 */
public class FileRemoverResponseMessage extends AbstractResponseMessage {
	
	
	////////////////////////////////////////////////////////////////////////////
	////////////////////////// INTERFACE PUBLIQUE //////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructeur par défaut.
	 */
	public FileRemoverResponseMessage() {
		// nothing to do
	}
	
	@Override
	public String getMessageIdentifier() {
		// Must match the identifier expected by whoever parses the reply to a removal request.
		return "FileRemoverResponseMessage";
	}
}
