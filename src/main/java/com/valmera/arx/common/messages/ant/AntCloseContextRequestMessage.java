package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntCloseContextRequestMessage extends AbstractExecutionMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntCloseContextRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 *
	 * @param context le context associé au message.
	 */
	public AntCloseContextRequestMessage(ExecutionContext context)
	{
		super(context);
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntCloseContextRequestMessage"; //$NON-NLS-1$
	}

	@Override
	public String getActionIdentifier()
	{
		// Closing a context is checked against the same right as creating one.
		return "com.valmera.exec.config.rights.antExecution"; //$NON-NLS-1$
	}

}
