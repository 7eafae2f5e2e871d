/*
 * Describes a file to push: the local source's absolute path, size and permission flags, and the
 * target path on the remote side. sendFile fills it through setFileSent and setTargetFile, then
 * reads getSourceFileSize to decide whether the bytes follow over the socket.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.misc.ExecException;

import java.io.File;

import org.dom4j.Element;

public class NetFileSendRequestMessage extends AbstractNetFileMessage {
	
	protected static final String NODE_SOURCE_FILE = "sourceFile";
	protected static final String NODE_TARGET_FILE = "targetFile";
	protected static final String ATTRIBUTE_NAME = "name";
	protected static final String ATTRIBUTE_SIZE = "size";
	protected static final String ATTRIBUTE_ATTRIBUTES = "attributes";
	
	protected String sourceFile;
	
	protected long sourceFileSize;
	
	protected String targetFile;
	
	/**
	 * The path, length and flags are read from the file once, when this is called, and are not
	 * refreshed afterwards.
	 */
	public void setFileSent(File fileSent){
		this.sourceFile = fileSent.getAbsolutePath();
		this.sourceFileSize = fileSent.length();
		this.canRead = fileSent.canRead();
		this.canWrite = fileSent.canWrite();
		this.canExecute = fileSent.canExecute();
	}

	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	public String getTargetFile() {
		return targetFile;
	}
	
	public String getSourceFile(){
		return sourceFile;
	}
	
	public long getSourceFileSize(){
		return sourceFileSize;
	}

	@Override
	public String getMessageIdentifier() {
		return NetFileSendRequestMessage.class.getSimpleName();
	}

	@Override
	protected void buildBody(Element root) {
		Element sourceFileNode = root.addElement(NODE_SOURCE_FILE);
		sourceFileNode.addAttribute(ATTRIBUTE_NAME, sourceFile);
		sourceFileNode.addAttribute(ATTRIBUTE_SIZE, String.valueOf(sourceFileSize));
		sourceFileNode.addAttribute(ATTRIBUTE_ATTRIBUTES, attributesToString());
		// The targetFile element is always added; a null target leaves only its name attribute
		// out.
		Element targetFileNode = root.addElement(NODE_TARGET_FILE);
		targetFileNode.addAttribute(ATTRIBUTE_NAME, targetFile);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element sourceFileNode = getElement(root, NODE_SOURCE_FILE);
		sourceFile = sourceFileNode.attributeValue(ATTRIBUTE_NAME);
		// The size is written from a long by buildBody, so it parses back as long as that element
		// keeps its size attribute.
		sourceFileSize = Long.parseLong(sourceFileNode.attributeValue(ATTRIBUTE_SIZE));
		stringToAttributes(sourceFileNode.attributeValue(ATTRIBUTE_ATTRIBUTES));
		Element targetFileNode = getElement(root, NODE_TARGET_FILE);
		targetFile = targetFileNode.attributeValue(ATTRIBUTE_NAME);
	}

}
