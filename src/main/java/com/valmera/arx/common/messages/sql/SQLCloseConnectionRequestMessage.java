package com.valmera.arx.common.messages.sql;

/**
 * requete de cloture de connexion
 */
public class SQLCloseConnectionRequestMessage extends AbstractSQLMessage {

	@Override
	public String getMessageIdentifier() {
		return "SQLCloseConnectionRequestMessage";
	}
}
