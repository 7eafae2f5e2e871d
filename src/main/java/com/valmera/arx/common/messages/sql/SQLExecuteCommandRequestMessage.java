/*
 * Sends one SQL statement text to run on an existing connection named by its id. buildBody writes
 * a command element before the base connection element. xmlToMessage reads the base part first and
 * then the command text, so the connection id is already set when the command is read.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class SQLExecuteCommandRequestMessage extends AbstractSQLMessage {
	private static final String CMD_ITEM = "command";
	private String command = null;
	public SQLExecuteCommandRequestMessage() {
		super();
	}
	public SQLExecuteCommandRequestMessage(String id, String command) {
		this();
		// The id is stored in the connectionId inherited from the SQL base message.
		setConnectionId(id);
		this.command = command;
	}
	@Override
	public String getMessageIdentifier() {
		return "SQLExecuteCommandRequestMessage";
	}
	protected void buildBody(Element root) {
		Element e = root.addElement(SQLExecuteCommandRequestMessage.CMD_ITEM);
		e.setText(command);
		super.buildBody(root);
	}
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		// The command element is looked up directly under root, next to the connection element.
		Element e = getElement(root, SQLExecuteCommandRequestMessage.CMD_ITEM);
		setCommand(e.getText());
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	@Override
	public String getDTD() {
		return "./dtd/SQLExecuteCommandRequestMessage.dtd";
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.sqlExecution";
	}
}
