/*
 * Asks for a named file and a packet size. Each is sent as the text of its own child element,
 * "filename" and "packet.size", placed ahead of what the parent adds. xmlToMessage reads both back
 * before delegating to the parent.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class FileGetterRequestMessage extends AbstractCommandMessage {

	public static final String ITEM_FILE = "filename";
	public static final String ITEM_PCKSIZE = "packet.size";
	
	private String fileName = "";
	/**
	 * Holds the default 1024000 unless setPacketSize or a received message changes it.
	 */
	private int packetSize = 1024000;
	
	public FileGetterRequestMessage() {
		//Reconstruction automatique des informations si necessaire
	}
	
	public FileGetterRequestMessage(String fileName) {
		this.fileName = fileName;
	}

	public String getMessageIdentifier() {
		return "FileGetterRequestMessage";
	}

	protected void buildBody(Element root) {
		Element e = root.addElement(ITEM_FILE);
		e.setText(fileName);
		e = root.addElement(ITEM_PCKSIZE);
		// The packet size travels as decimal text, for example 1024000 becomes "1024000".
		e.setText(String.valueOf(packetSize));
		super.buildBody(root);
	}
	
	public String getDTD() {
		return "./dtd/FileGetFileRequestMessage.dtd";		
	}

	public void xmlToMessage(Element root) throws ExecException {
		Element e = getElement(root, ITEM_FILE);
		fileName = e.getText();
		e= getElement(root, ITEM_PCKSIZE);
		// Parses the element text as a decimal integer and auto-unboxes it, so "2048" gives 2048.
		// Non-numeric text throws NumberFormatException.
		packetSize = new Integer(e.getText());
		super.xmlToMessage(root);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public void setPacketSize(int datasize) {
		this.packetSize = datasize;
	}

	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.getFile";
	}

}
