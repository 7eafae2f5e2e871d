/*
 * A secured response that contributes only its message identifier and DTD path to
 * AbstractResponseMessageSecured.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.AbstractResponseMessageSecured;

public class FileDeletionResponseMessage extends AbstractResponseMessageSecured {

	public String getMessageIdentifier() {
		return "FileDeletionResponseMessage";
	}
	
	public String getDTD() {
		return "./dtd/FileDeletionResponseMessage.dtd";
	}
}
