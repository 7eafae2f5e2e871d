/*
 * Response identified as AntInProgressResponseMessage. It adds no body beyond what the parent
 * extended info message writes.
 */
package com.valmera.arx.common.messages.ant;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;

public class AntInProgressResponseMessage extends MiscExtendedInfoMessage
{
	/**
	 * Constructeur vide.
	 */
	public AntInProgressResponseMessage()
	{
		super();
	}

	@Override
	public String getMessageIdentifier()
	{
		return "AntInProgressResponseMessage"; //$NON-NLS-1$
	}
}
