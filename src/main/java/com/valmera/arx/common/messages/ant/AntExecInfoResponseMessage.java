/*
 * Reports one Ant execution event: target and task names, a level, a text message and an exception
 * text, on top of the parent's validation details. buildBody writes these after the parent body,
 * as attributes and two child elements of an ant element. xmlToMessage reads them back leniently:
 * it keeps current values for missing attributes and resets message and exception to empty when
 * their elements are absent.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AntExecInfoResponseMessage extends MiscExtendedInfoMessage
{
	private static final String ANTNODE="ant"; //$NON-NLS-1$

	private static final String ATTR_TASK="task";  //$NON-NLS-1$
	private static final String ATTR_TARGET="target"; //$NON-NLS-1$
	private static final String ATTR_LEVEL="level"; //$NON-NLS-1$

	private static final String ANTMESSAGE="ant-message"; //$NON-NLS-1$
	private static final String ANTEXC="ant-exception"; //$NON-NLS-1$

	/**
	 * Defaults are empty strings and 0, so buildBody can write every attribute and element even
	 * when nothing was set.
	 */
	private String targetName ="";//$NON-NLS-1$
	private String taskName ="";//$NON-NLS-1$
	private String exception = "";//$NON-NLS-1$
	private String message = "";//$NON-NLS-1$
	private int level = 0;

	public AntExecInfoResponseMessage() {
		super();
	}

	public AntExecInfoResponseMessage(ValidationMessage msg)
	{
		super(msg);
	}

	public AntExecInfoResponseMessage(String msg) {
		super();
		// The string constructor stores its text as an info-type validation detail, not in the
		// message field.
		addDetail(ValidationDetail.MSGTTYPE_INFO, msg);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntExecInfoResponseMessage"; //$NON-NLS-1$
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected void buildBody(Element root)
	{
		super.buildBody(root);
		Element antNode = root.addElement(ANTNODE);
		antNode.addAttribute(ATTR_TARGET,targetName);
		antNode.addAttribute(ATTR_TASK,taskName);
		antNode.addAttribute(ATTR_LEVEL,String.valueOf(level));
		Element messageNode = antNode.addElement(ANTMESSAGE);
		messageNode.setText(message);
		Element exceptionNode = antNode.addElement(ANTEXC);
		exceptionNode.setText(exception);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException
	{
		Attribute a;
		super.xmlToMessage(root);
		Element antNode = getElement(root, ANTNODE);
		// Without an ant element, all five fields keep their current values.
		if(antNode != null)
		{
			a = getAttribute(antNode,ATTR_TARGET);
			if(a != null)
			{
				targetName = a.getStringValue();
			}
			a = getAttribute(antNode,ATTR_TASK);
			if (a!=null)
			{
				taskName = a.getStringValue();
			}
			a = getAttribute(antNode,ATTR_LEVEL);
			if(a != null)
			{
				// For example "2" gives level 2, while non-numeric text throws
				// NumberFormatException.
				level = Integer.valueOf(a.getStringValue()).intValue();
			}
			Element messageNode = getElement(antNode,ANTMESSAGE);
			if (messageNode!= null)
			{
				message = messageNode.getText();
			}
			else
			{
				// Unlike the attributes above, a missing message element clears the field rather
				// than keeping its previous value.
				message = "";//$NON-NLS-1$
			}
			Element  exceptionNode = getElement(antNode,ANTEXC);
			if (exceptionNode != null)
			{
				exception = exceptionNode.getText();
			}
			else
			{
				exception = "";//$NON-NLS-1$
			}
		}
	}

	@Override
	public String getDTD()
	{
		return  "./dtd/ExecAntInfoResponseMessage.dtd"; //$NON-NLS-1$
	}

}
