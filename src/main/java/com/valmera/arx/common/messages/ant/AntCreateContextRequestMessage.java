/*
 * Request to create an execution context. It carries the context body of AbstractExecutionMessage
 * and names the same ant execution right as its action identifier as the close-context request
 * does.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;

public class AntCreateContextRequestMessage extends AbstractExecutionMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntCreateContextRequestMessage()
	{
		super();
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntCreateContextRequestMessage"; //$NON-NLS-1$
	}

	@Override
	public String getActionIdentifier()
	{
		return "com.valmera.exec.config.rights.antExecution"; //$NON-NLS-1$
	}

}
