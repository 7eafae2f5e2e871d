/*
 * Empty reply for closing an execution context. It adds nothing to the parent command body and
 * only names its message identifier.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

public class AntCloseContextResponseMessage extends AbstractCommandMessage
{
	/**
	 * Constructeur par défaut.
	 */
	public AntCloseContextResponseMessage()
	{
		super();
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntCloseContextResponseMessage"; //$NON-NLS-1$
	}

}
