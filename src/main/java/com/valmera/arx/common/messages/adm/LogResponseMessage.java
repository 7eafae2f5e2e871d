package com.valmera.arx.common.messages.adm;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * Response to a log request message.
 * @see AbstractLogRequestMessage
 */
public class LogResponseMessage extends AbstractCommandMessage 
{
		
	@Override
	public String getMessageIdentifier() 
	{
		return "LogResponseMessage";
	}
}
