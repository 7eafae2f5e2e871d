package com.valmera.arx.common.messages.sql;

/**
 * Cette classe repr&eacute;sente la r&eacute;ponse au message qui ouvre une connexion jdbc
 * 
 */
public class SQLCreateConnectionResponseMessage extends AbstractSQLMessage {


	public SQLCreateConnectionResponseMessage() {
		super();
	}

	public String getMessageIdentifier() {
		return "SQLCreateConnectionResponseMessage";
	}

}
