/*
 * Carries one chunk of a file. The chunk text is the content of a "filepart" element, with the
 * chunk number and the total count as attributes. buildBody adds that element before handing the
 * root to the parent, and xmlToMessage reads the element first and then lets the parent parse the
 * rest.
 */
package com.valmera.arx.common.messages.file;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class FileGetterFilePartResponseMessage extends AbstractCommandMessage {

	public static final String PART_NODE = "filepart";
	public static final String PART_ATTR_NUMBER = "number";
	public static final String PART_ATTR_COUNT = "count";

	private String partData = "";
	/**
	 * Both counters stay 0 until the constructor, a setter or xmlToMessage sets them.
	 */
	private int partNumber = 0;
	private int partCount = 0;
	
	public FileGetterFilePartResponseMessage() {
		//Reconstruction automatique des informations si necessaire
	}
	
	public FileGetterFilePartResponseMessage(String data, int nbr, int count) {
		partData = data;
		partNumber = nbr;
		partCount = count;
	}
	
	/**
	 * Returns the chunk text as set by the constructor, setPart or xmlToMessage.
	 */
	public String getPart() {
		return partData;
	}
	
	public void setPart(String part) {
		partData = part;
	}
	
	public int getPartCount() {
		return partCount;
	}

	public void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}

	public String getMessageIdentifier() {
		return "FileGetterFilePartResponseMessage";
	}

	protected void buildBody(Element root) {
		Element e = root.addElement(PART_NODE);
		e.addAttribute(PART_ATTR_NUMBER, String.valueOf(partNumber));
		e.addAttribute(PART_ATTR_COUNT, String.valueOf(partCount));
		e.setText(partData);
		// The part element is added before the parent's body, so it comes first among the children
		// the parent appends to root.
		super.buildBody(root);
	}
	
	public String getDTD() {
		return "./dtd/FileGetFileFilePartMessage.dtd";
	}

	public void xmlToMessage(Element root) throws ExecException {
		Element e = getElement(root, PART_NODE);
		partData = e.getText();
		Attribute attr = getAttribute(e, PART_ATTR_NUMBER);
		// new Integer parses a decimal string, so "3" gives 3. Non-numeric text throws
		// NumberFormatException.
		partNumber = new Integer(attr.getStringValue()).intValue();
		attr = getAttribute(e, PART_ATTR_COUNT);
		partCount = new Integer(attr.getStringValue()).intValue();
		super.xmlToMessage(root);
	}
}
