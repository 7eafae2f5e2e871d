/*
 * Reply to a rollback request that adds nothing to its base response except its own message
 * identifier.
 */
package com.valmera.arx.common.messages.secure;

import com.valmera.arx.common.messages.AbstractResponseMessage;

public class RollbackResponseMessage extends AbstractResponseMessage {
	
	public RollbackResponseMessage() {
		super();
	}

	@Override
	public String getMessageIdentifier() {
		return "RollbackResponseMessage";
	}
}
