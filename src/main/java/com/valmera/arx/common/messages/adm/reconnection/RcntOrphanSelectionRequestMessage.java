/*
 * Command message with no body fields of its own that asks for the orphan list, told apart only by
 * its identifier.
 */
package com.valmera.arx.common.messages.adm.reconnection;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

/**
 * Request for orphan list.
 */
public class RcntOrphanSelectionRequestMessage extends AbstractCommandMessage
{
	@Override public String getMessageIdentifier()
	{
		return "RcntOrphanSelectionRequestMessage";
	}
}
