/*
 * Requests deletion of one file. The file name is the "name" attribute of a "file" element,
 * followed by the secured part. xmlToMessage reads both back in that order. The message carries
 * the remove-library action identifier and reports that it needs acknowledgement of delivery.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessageSecured;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class FileDeletionRequestMessage extends AbstractCommandMessageSecured {

	private static final String ITEM_FILE = "file";
	private static final String ATTR_FILENAME = "name";
	
	private String fileToDelete = "";
	
	public FileDeletionRequestMessage() {
	}
	
	/**
	 * Chains to the no-argument constructor first, then stores the name.
	 */
	public FileDeletionRequestMessage(String fileToDelete) {
		this();
		this.fileToDelete = fileToDelete;
	}

	public String getMessageIdentifier() {
		return "FileDeletionRequestMessage";
	}

	public String getActionIdentifier() {
		return "com.valmera.exec.config.rights.removeLibrary";
	}

	protected void buildBody(Element root) {
		Element eFile = root.addElement(ITEM_FILE);
		eFile.addAttribute(ATTR_FILENAME, fileToDelete);
		
		// The secured data is appended after the file element.
		root = buildBodySecurePart(root);
	}
	
	public void xmlToMessage(Element root) throws ExecException {
		Element eltLib = getElement(root, ITEM_FILE);
		Attribute attrFilename = getAttribute(eltLib, ATTR_FILENAME);
		
		fileToDelete = attrFilename.getStringValue();

		xmlToMessageSecurePart(root);
	}
	
	/**
	 * Returns true for every message of this type.
	 */
	public boolean needAcknowledgementOfDelivery() {
		return true;
	}

	public String getDTD() {
		return "./dtd/FileDeletionRequestMessage.dtd";
	}

	public String getFileToDelete() {
		return fileToDelete;
	}
	
	public void setFileToDelete(String fileName) {
		this.fileToDelete = fileName;
	}
}
