/*
 * Carries one reply string back into an Ant run. It is written as a single response element after
 * the inherited context element and read back from that element.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AntSendResponseRequestMessage extends
		AbstractExecutionMessage {

	/**
	 * Defaults to "na", which is what buildBody writes when no response was set.
	 */
	private String response = "na";
	
	public AntSendResponseRequestMessage() {
		super();
	}

	public AntSendResponseRequestMessage(ExecutionContext context) {
		super(context);
	};

	public String getMessageIdentifier() {
		return "AntSendResponseRequestMessage";
	}

	/**
	 * @return Returns the response.
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * @param response
	 *            The response to set.
	 */
	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * pour le format XML:
	 * 
	 * <message>
		...
		<response value='The response to send back' />
		...
	 * </message>
	 * 
	 */
	protected void buildBody(Element root) {
		super.buildBody(root);

		Element scriptElement = root.addElement("response");
		scriptElement.addAttribute("value", this.response);
	}

	public void xmlToMessage(Element root) throws ExecException {
		super.xmlToMessage(root);

		Element e;

		// The context is read first through the parent. Then the value attribute of the response
		// child replaces the current response.
		e = getElement(root, "response");
		Attribute aResponse = getAttribute(e, "value");
		this.response = aResponse.getStringValue();
	}

}
