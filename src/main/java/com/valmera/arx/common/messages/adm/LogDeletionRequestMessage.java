/*
 * Log request whose constructor fixes the action to DELETE_ACTION before any serialization.
 */
package com.valmera.arx.common.messages.adm;

public class LogDeletionRequestMessage extends AbstractLogRequestMessage
{
	
	public LogDeletionRequestMessage() 
	{
		setAction(DELETE_ACTION);
	}
	
	@Override
	public String getMessageIdentifier() 
	{
		return "LogDeletionRequestMessage";
	}
}
