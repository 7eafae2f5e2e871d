/*
 * Base for command messages that gives every subclass the same fixed action identifier unless the
 * subclass overrides getActionIdentifier.
 */
package com.valmera.arx.common.messages.cmd;

import com.valmera.arx.common.messages.MiscExtendedInfoMessage;

public abstract class AbstractCommandMessage extends MiscExtendedInfoMessage {

	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.public";
	}
}
