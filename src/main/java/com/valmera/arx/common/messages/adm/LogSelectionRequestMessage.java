/*
 * Log request whose constructor fixes the action to SELECT_ACTION before any serialization.
 */
package com.valmera.arx.common.messages.adm;

public class LogSelectionRequestMessage extends AbstractLogRequestMessage
{
	
	public LogSelectionRequestMessage() 
	{
		setAction(SELECT_ACTION);
	}
	
	@Override
	public String getMessageIdentifier() 
	{
		return "LogSelectionRequestMessage";
	}
}
