/*
 * Base of the net file messages: holds the read, write and execute flags and packs them into one
 * colon-separated string.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;

public abstract class AbstractNetFileMessage extends AbstractCommandMessage {
	
	protected boolean canRead;
	protected boolean canWrite;
	protected boolean canExecute;
	
	@Override
	public String getDTD() {
		// Uses the runtime class, so a NetFileGetRequestMessage maps to
		// ./dtd/NetFileGetRequestMessage.dtd.
		return String.format("./dtd/%1$s.dtd", this.getClass().getSimpleName());
	}

	/**
	 * Order is read, write, execute; readable and writable but not executable gives 1:1:0.
	 */
	protected String attributesToString() {
		return (canRead ? "1" : "0") + ":"
				+ (canWrite ? "1" : "0") + ":"
				+ (canExecute ? "1" : "0");
	}
	
	/**
	 * 1:0:1 gives read true, write false, execute true; any part other than 1 is false, and fewer
	 * than three parts throws ArrayIndexOutOfBoundsException.
	 */
	protected void stringToAttributes(String attributes) {
		String[] array = attributes.split(":");
		canRead = array[0].equals("1");
		canWrite = array[1].equals("1");
		canExecute = array[2].equals("1");
	}

	public boolean canRead() {
		return canRead;
	}

	public boolean canWrite() {
		return canWrite;
	}

	public boolean canExecute() {
		return canExecute;
	}
}
