package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntAlreadyRespondedMessageRequestMessage extends AbstractExecutionMessage
{
	/**
	 * Constructeur par d√©faut.
	 */
	public AntAlreadyRespondedMessageRequestMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 * 
	 * @param context le context associ√© au message.
	 */
	public AntAlreadyRespondedMessageRequestMessage(ExecutionContext context)
	{
		super(context);
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntAlreadyRespondedMessageRequestMessage"; //$NON-NLS-1$
	}
}
