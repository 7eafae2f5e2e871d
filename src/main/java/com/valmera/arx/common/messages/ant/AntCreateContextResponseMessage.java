package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntCreateContextResponseMessage	extends AbstractExecutionMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntCreateContextResponseMessage()
	{
		super();
	}

	/**
	 * Constructeur par valeur.
	 *
	 * @param context le context associé au message.
	 */
	public AntCreateContextResponseMessage(ExecutionContext context)
	{
		super(context);
	}
	@Override
	public String getMessageIdentifier()
	{
		return "AntCreateContextResponseMessage"; //$NON-NLS-1$
	}

}
