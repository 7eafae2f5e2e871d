/*
 * Carries a request to run a named command from a given library, with its parameters as one
 * free-text string, to and from a dom4j XML tree. buildBody writes a cmd element with library and
 * name attributes and a nested parameters element, then lets the base class add its part.
 * xmlToMessage reads the same shape back into the three fields, then delegates to the base class.
 * The request answers true to needAcknowledgementOfDelivery and names its own DTD and action
 * identifier.
 */
package com.valmera.arx.common.messages.ibmi;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class IBMiCommandExecutionRequestMessage extends AbstractCommandMessage {

	public static final String NODE_COMMAND = "cmd";
	public static final String ATTR_LIB = "library";
	public static final String ATTR_CMD = "name";
	public static final String NODE_PARAM = "parameters";
	
	private String command = null;
	private String library = null;
	private String parameters = null;
	
	public IBMiCommandExecutionRequestMessage() {
		super();
	}
	
	@Override
	public String getMessageIdentifier() {
		return "IBMiExecuteCommandRequestMessage";
	}

	@Override
	public String getActionIdentifier() {
		return "com.valmera.arx.rights.ibmi.command.execution";
	}
		
	public void setCommand(String command) {
		this.command = command;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getCommand() {
		return command;
	}

	public String getLibrary() {
		return library;
	}

	public String getParameters() {
		return parameters;
	}

	@Override
	protected void buildBody(Element root) {
		// The cmd element is added before super.buildBody runs, so it comes ahead of whatever the
		// base class appends to root.
		Element eCmd = root.addElement(IBMiCommandExecutionRequestMessage.NODE_COMMAND);
		eCmd.addAttribute(IBMiCommandExecutionRequestMessage.ATTR_LIB, library);
		eCmd.addAttribute(IBMiCommandExecutionRequestMessage.ATTR_CMD, command);
		Element eParam = eCmd.addElement(IBMiCommandExecutionRequestMessage.NODE_PARAM);
		eParam.setText(parameters);
		super.buildBody(root);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element eltLib = getElement(root, IBMiCommandExecutionRequestMessage.NODE_COMMAND);
		Attribute aLib = getAttribute(eltLib, IBMiCommandExecutionRequestMessage.ATTR_LIB);
		Attribute aCmd = getAttribute(eltLib, IBMiCommandExecutionRequestMessage.ATTR_CMD);
		command = aCmd.getStringValue();
		library = aLib.getStringValue();
		// The parameters element is looked up under cmd, not under root, which matches where
		// buildBody nests it.
		Element eParm = getElement(eltLib, IBMiCommandExecutionRequestMessage.NODE_PARAM);
		parameters = eParm.getText();
		// The base part is read after this class's own fields.
		super.xmlToMessage(root);
	}

	@Override
	public boolean needAcknowledgementOfDelivery() {
		return true;
	}

	@Override
	public String getDTD() {
		return "./dtd/IBMiCommandExecuteRequestMessage.dtd";
	}

}
