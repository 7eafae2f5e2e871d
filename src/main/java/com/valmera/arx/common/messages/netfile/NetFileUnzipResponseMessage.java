/*
 * Holds the outcome of an unzip request as a code and a message in a status element; unzipFile
 * logs the message as information for code 0 and as fatal for any other code.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class NetFileUnzipResponseMessage extends AbstractNetFileMessage {
	
	protected static final String NODE_STATUS = "status";
	protected static final String ATTRIBUTE_CODE = "code";
	protected static final String ATTRIBUTE_MESSAGE = "message";
	
	protected int code;
	
	protected String message;
	
	@Override
	public String getMessageIdentifier() {
		return NetFileUnzipResponseMessage.class.getSimpleName();
	}
	
	public void setResponse(int code, String message){
		this.code = code;
		this.message = message;
	}

	public int getCode(){
		return code;
	}
	
	public String getMessage(){
		return message;
	}

	@Override
	protected void buildBody(Element root) {
		Element status = root.addElement(NODE_STATUS);
		status.addAttribute(ATTRIBUTE_CODE, String.valueOf(code));
		// A null message leaves the attribute out, so it is read back as null.
		status.addAttribute(ATTRIBUTE_MESSAGE, message);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element status = getElement(root, NODE_STATUS);
		// parseInt throws NumberFormatException if the code attribute is missing or not a number.
		code = Integer.parseInt(status.attributeValue(ATTRIBUTE_CODE));
		message = status.attributeValue(ATTRIBUTE_MESSAGE);
	}

}
