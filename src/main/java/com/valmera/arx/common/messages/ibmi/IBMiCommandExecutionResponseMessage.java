/*
 * Carries the messages returned after a command runs, each with an id, a text and a numeric
 * severity and type. addMessage and xmlToMessage both append to one list. buildBody writes that
 * list in order as message children of a messages element, with type and severity as decimal
 * attributes and the text as element content. xmlToMessage parses those attributes back into ints,
 * then delegates to the base class.
 */
package com.valmera.arx.common.messages.ibmi;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class IBMiCommandExecutionResponseMessage extends MiscExtendedInfoMessage {
	
	public static final String NODE_MESSAGES = "messages";
	public static final String NODE_MESSAGE = "message";
	public static final String ATTR_ID = "id";
	public static final String ATTR_SEVERITY = "severity";
	public static final String ATTR_TYPE = "type";
	
	/**
	 * Holder for one returned message; as a non-static inner class each instance is bound to the
	 * enclosing response.
	 */
	private class IBMiMessage {
		private String id;
		private String message;
		private int severity;
		private int type;
		public IBMiMessage(final String id, final String message, final int severity, final int type) {
			super();
			this.id = id;
			this.message = message;
			this.severity = severity;
			this.type = type;
		}
		public String getId() {
			return id;
		}
		public void setId(final String id) {
			this.id = id;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(final String message) {
			this.message = message;
		}
		public int getSeverity() {
			return severity;
		}
		public void setSeverity(final int severity) {
			this.severity = severity;
		}
		public int getType() {
			return type;
		}
		public void setType(final int type) {
			this.type = type;
		}
	}
	
	/**
	 * Starts empty; xmlToMessage appends without clearing, so messages already present stay ahead
	 * of the ones read.
	 */
	private ArrayList<IBMiMessage> messages = new ArrayList<IBMiMessage>();

	public void addMessage(String id, String message, int severity, int type) {
		messages.add(new IBMiMessage(id, message, severity, type));
	}
	
	@Override
	public String getMessageIdentifier() {
		return "IBMiExecuteCommandResponseMessage";
	}
	
	@Override
	protected void buildBody(Element root) {
		Element eMsgs = root.addElement(IBMiCommandExecutionResponseMessage.NODE_MESSAGES);
		// List order is kept, so the first message added is the first message element written.
		for (IBMiMessage m : messages) {
			Element eMsg = eMsgs.addElement(IBMiCommandExecutionResponseMessage.NODE_MESSAGE);
			eMsg.addAttribute(IBMiCommandExecutionResponseMessage.ATTR_ID, m.getId());
			// Both ints become decimal text, e.g. severity 30 is written as "30".
			eMsg.addAttribute(IBMiCommandExecutionResponseMessage.ATTR_TYPE, String.valueOf(m.getType()));
			eMsg.addAttribute(IBMiCommandExecutionResponseMessage.ATTR_SEVERITY, String.valueOf(m.getSeverity()));
			eMsg.setText(m.getMessage());
		}
		super.buildBody(root);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element eMsgs = getElement(root, IBMiCommandExecutionResponseMessage.NODE_MESSAGES);
		// Only children named message are visited; other children are ignored, and an empty
		// messages element yields no entries.
		Iterator itRow = eMsgs.elementIterator(IBMiCommandExecutionResponseMessage.NODE_MESSAGE);
		while (itRow.hasNext()) {
			Element eMsg = (Element) itRow.next();
			Attribute a = getAttribute(eMsg, IBMiCommandExecutionResponseMessage.ATTR_ID);
			String id = a.getStringValue();
			a = getAttribute(eMsg, IBMiCommandExecutionResponseMessage.ATTR_TYPE);
			// Integer.valueOf throws NumberFormatException on non-numeric text such as "" or "3a".
			int type = Integer.valueOf(a.getStringValue());
			a = getAttribute(eMsg, IBMiCommandExecutionResponseMessage.ATTR_SEVERITY);
			int severity = Integer.valueOf(a.getStringValue());
			String text = eMsg.getText();
			// Attributes are read as type then severity, but the constructor takes severity before
			// type.
			IBMiMessage m = new IBMiMessage(id, text, severity, type);
			messages.add(m);
		}
		super.xmlToMessage(root);
	}

	@Override
	public String getDTD() {
		return "./dtd/IBMiCommandExecuteResponseMessage.dtd";
	}
}
