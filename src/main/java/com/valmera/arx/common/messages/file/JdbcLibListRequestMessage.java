/*
 * Command message with no body of its own, defined only by its two identifier strings.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * Demande de la liste des librairies JDBC.
 */
public class JdbcLibListRequestMessage extends AbstractCommandMessage {

	@Override
	public String getMessageIdentifier() {
		// This identifier begins with "Info", which the class name does not.
		return "InfoJdbcLibListRequestMessage";
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.listLibrary";
	}	

}
