package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntInProgressRequestMessage extends AbstractExecutionMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntInProgressRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 * 
	 * @param context le context associé au message.
	 */
	public AntInProgressRequestMessage(ExecutionContext context)
	{
		super(context);
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntInProgressRequestMessage"; //$NON-NLS-1$
	}
}
