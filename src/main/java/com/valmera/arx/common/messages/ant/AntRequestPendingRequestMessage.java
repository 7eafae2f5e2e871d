package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntRequestPendingRequestMessage extends AbstractExecutionMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntRequestPendingRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 * 
	 * @param context le context associé au message.
	 */
	public AntRequestPendingRequestMessage(ExecutionContext context)
	{
		super(context);
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntRequestPendingRequestMessage"; //$NON-NLS-1$
	}
}
