package com.valmera.arx.common.messages.sql;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Message representant une requete... sql !
 */
public class AbstractSQLMessage extends AbstractCommandMessage {
	
	/**
	 * La partie connexion du message XML
	 */
	private static final String CNT_ITEM = "connection";
	/**
	 * La partie identification de la connexion dans du message XML
	 */
	private static final String CNT_ATTR_ID = "id";

	/**
	 * l'idenfiant de connexion
	 */
	private String connectionId = "";
	
	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	protected void buildBody(Element root) {
		Element e = root.addElement(AbstractSQLMessage.CNT_ITEM);
		// The id defaults to an empty string, so a message built without setConnectionId still
		// carries an id attribute.
		e.addAttribute(AbstractSQLMessage.CNT_ATTR_ID, getConnectionId());
		super.buildBody(root);
	}
	
	public void xmlToMessage(Element root) throws ExecException {
		Element e = getElement(root, CNT_ITEM);
		Attribute a = getAttribute(e, CNT_ATTR_ID);
		this.setConnectionId(a.getStringValue());
		// Subclasses differ in whether they read their own element before or after this call;
		// either order works because lookups go by element name.
		super.xmlToMessage(root);
	}

	@Override
	public String getDTD() {
		return "./dtd/AbstractSQLMessage.dtd";
	}
	
	/* return a readable representation of this object */
	public String toString(){
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("Connection ID :").append(connectionId).append("\n");
		return sb.toString();
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.public";
	}
}
