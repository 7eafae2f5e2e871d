/*
 * Sends the client version as the "version" attribute of a "client" element and reads it back on
 * receipt, after the parent has parsed its own part of the root.
 */
package com.valmera.arx.common.messages.connection;

import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ConnectRequestMessage extends AbstractMessage {

	private static final String ITEM_CLIENT = "client";
	private static final String ATTR_VERSION = "version";
	private String version = "";
	
	public ConnectRequestMessage(String version) {
		this.version = version;
	}
	
	/**
	 * Leaves version as the empty string until xmlToMessage or setVersion fills it.
	 */
	public ConnectRequestMessage() { /* Permet l'auto-construction*/ }
	
	public String getMessageIdentifier() {
		return "ConnectRequestMessage";
	}
	
	protected void buildBody(Element root) {
		Element e = root.addElement(ITEM_CLIENT);
		e.addAttribute(ATTR_VERSION, version);
	}
	
	public String getDTD() {
		return "dtd/ConnectRequestMessage.dtd";
	}

	/**
	 * The parent call comes first, then the parsed attribute overwrites whatever version the
	 * constructor set.
	 */
	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);
		Element e = getElement(root, ITEM_CLIENT);
		Attribute attr = getAttribute(e, ATTR_VERSION);
		version = attr.getStringValue();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
