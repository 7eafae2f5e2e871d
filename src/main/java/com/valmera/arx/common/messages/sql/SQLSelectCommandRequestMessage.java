/*
 * Sends a query text for an existing connection as the text of a select element. buildBody and
 * xmlToMessage each call an empty hook with that element so that subclasses can add or read nested
 * content. Reading takes the base part first, then the select text, then the hook.
 */
package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class SQLSelectCommandRequestMessage extends AbstractSQLMessage {
	private static final String SELECT_ITEM = "select";
	private String command = null;

	public SQLSelectCommandRequestMessage() {
		super();
	}

	public SQLSelectCommandRequestMessage(String id, String command) {
		this();
		setConnectionId(id);
		this.command = command;
	}

	public String getMessageIdentifier() {
		return "SQLSelectCommandRequestMessage";
	}
	
	protected void buildBody(Element root) {
		Element e = root.addElement(SQLSelectCommandRequestMessage.SELECT_ITEM);
		e.setText(command);
		// The hook runs after the text is set and before the base part is written, so its content
		// lands inside select.
		additionalBodyPart(root, e);
		super.buildBody(root);
	}

	/**
	 * Does nothing here; subclasses override it to add children to currentNode.
	 */
	protected void additionalBodyPart(Element root, Element currentNode) {
	}
	
	public String getDTD() {
		return "./dtd/SQLSelectCommandRequestMessage.dtd";
	}
	
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		Element e = getElement(root, SQLSelectCommandRequestMessage.SELECT_ITEM);
		setCommand(e.getText());
		// The hook runs after the command is set, with the same select element that buildBody
		// passed on writing.
		additionalXmlToMessage(root, e);
	}
	
	/**
	 * Does nothing here; subclasses override it to read what additionalBodyPart wrote.
	 */
	protected void additionalXmlToMessage(Element root, Element currentNode) {
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.sqlSelection";
	}
}
