/*
 * Reconnection response that adds nothing to the base command message beyond its identifier.
 */
package com.valmera.arx.common.messages.adm.reconnection;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * Reconnection response message
 */
public class RcntResponseMessage extends AbstractCommandMessage 
{
		
	@Override
	public String getMessageIdentifier() 
	{
		return "RcntResponseMessage";
	}
}
