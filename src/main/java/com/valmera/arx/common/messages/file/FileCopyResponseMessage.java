package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.AbstractResponseMessageSecured;

/**
 * Response to a copy; adds only its identifier and DTD to the secured base.
 */
public class FileCopyResponseMessage extends AbstractResponseMessageSecured {

	public String getMessageIdentifier() {
		return "FileCopyResponseMessage" ;
	}
	
	public String getDTD() {
		return "./dtd/FileCopyResponseMessage.dtd";
	}

}
