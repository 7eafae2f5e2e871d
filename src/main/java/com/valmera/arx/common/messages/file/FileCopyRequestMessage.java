/*
 * Asks for a file copy. The source and destination names go as attributes of a "file" element,
 * followed by the secured part from the parent and then the rename part from
 * AbstractFileRequestMessage. xmlToMessage reads them back in that same order.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class FileCopyRequestMessage extends AbstractFileRequestMessage {

	private static final String ITEM_FILE = "file";
	private static final String ATTR_SOURCE_FILE = "source_file";
	private static final String ATTR_DESTINATION_FILE = "destination_file";

	private String sourceFile = "";
	private String destinationFile = "";

	/**
	 * Leaves both names empty, to be filled by xmlToMessage or the setters.
	 */
	public FileCopyRequestMessage() {
	}

	public FileCopyRequestMessage(String srcFile, String dstFile) {
		sourceFile = srcFile;
		destinationFile = dstFile;
	}

	/**
	 * Only delegates, so the action identifier comes from the parent class.
	 */
	public String getActionIdentifier() {
		return super.getActionIdentifier();
	}

	public String getMessageIdentifier() {
		return "FileCopyRequestMessage";
	}

	public String getDTD() {
		return "./dtd/FileCopyRequestMessage.dtd";
	}

	protected void buildBody(Element root) {

		Element eFile = root.addElement(ITEM_FILE);
		eFile.addAttribute(ATTR_SOURCE_FILE, sourceFile);
		eFile.addAttribute(ATTR_DESTINATION_FILE, destinationFile);

		// The secure part is added before the rename part. The rename helper returns the same root
		// it was given.
		root = buildBodySecurePart(root);
		root = buildBodyRenamePart(root);
	}

	public void xmlToMessage(Element root) throws ExecException {

		Element elt = getElement(root, ITEM_FILE);

		Attribute sourceFileAttr = getAttribute(elt, ATTR_SOURCE_FILE);
		sourceFile = sourceFileAttr.getStringValue();

		Attribute destinationFileAttr = getAttribute(elt,
				ATTR_DESTINATION_FILE);
		destinationFile = destinationFileAttr.getStringValue();

		xmlToMessageSecurePart(root);
		xmlToMessageRenamePart(root);
	}

	public String getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(String destinationFile) {
		this.destinationFile = destinationFile;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}
}
