/*
 * Reply to a connection close that carries only the connection id inherited from the SQL base
 * message.
 */
package com.valmera.arx.common.messages.sql;

/**
 * cloture de connexion
 */
public class SQLCloseConnectionResponseMessage extends AbstractSQLMessage {

	@Override
	public String getMessageIdentifier() {
		return "SQLCloseConnectionResponseMessage";
	}

}
