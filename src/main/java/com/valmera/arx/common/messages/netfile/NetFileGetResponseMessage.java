/*
 * Answers a get request with a status code and message, plus the remote file's path, size and
 * permission flags. NetFileClientSubService.getFile reads the code to decide whether to go on, the
 * size to decide whether bytes are streamed, and the flags to set on the local copy.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.misc.ExecException;

import java.io.File;

import org.dom4j.Element;

public class NetFileGetResponseMessage extends AbstractNetFileMessage {
	
	protected static final String NODE_STATUS = "status";
	protected static final String ATTRIBUTE_CODE = "code";
	protected static final String ATTRIBUTE_MESSAGE = "message";
	protected static final String NODE_FILE_INFO = "fileInfo";
	protected static final String ATTRIBUTE_NAME = "name";
	protected static final String ATTRIBUTE_SIZE = "size";
	protected static final String ATTRIBUTE_ATTRIBUTES = "attributes";
	
	protected int code;
	
	protected String message;
	
	protected String fileName;
	
	protected long fileSize;
	
	/**
	 * File.length returns 0 both for an empty file and for one that does not exist, and a size of
	 * 0 makes the client skip the socket transfer.
	 */
	public void setFile(File file){
		this.fileName = file.getAbsolutePath();
		this.fileSize = file.length();
		this.canRead = file.canRead();
		this.canWrite = file.canWrite();
		this.canExecute = file.canExecute();
	}
	
	@Override
	public String getMessageIdentifier() {
		return NetFileGetResponseMessage.class.getSimpleName();
	}
	
	public void setResponse(int code, String message){
		this.code = code;
		this.message = message;
	}

	public int getCode(){
		return code;
	}
	
	public String getMessage(){
		return message;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public long getFileSize(){
		return fileSize;
	}

	@Override
	protected void buildBody(Element root) {
		Element status = root.addElement(NODE_STATUS);
		status.addAttribute(ATTRIBUTE_CODE, String.valueOf(code));
		// A null message leaves the attribute out, so it is read back as null.
		status.addAttribute(ATTRIBUTE_MESSAGE, message);
		// The fileInfo element is written even on an error reply, which xmlToMessage relies on
		// when it parses the size.
		Element fileInfoNode = root.addElement(NODE_FILE_INFO);
		fileInfoNode.addAttribute(ATTRIBUTE_NAME, fileName);
		fileInfoNode.addAttribute(ATTRIBUTE_SIZE, String.valueOf(fileSize));
		// Packed as three 1/0 flags joined by colons, for example 1:1:0.
		fileInfoNode.addAttribute(ATTRIBUTE_ATTRIBUTES, attributesToString());
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element status = getElement(root, NODE_STATUS);
		code = Integer.parseInt(status.attributeValue(ATTRIBUTE_CODE));
		message = status.attributeValue(ATTRIBUTE_MESSAGE);
		Element fileInfoNode = getElement(root, NODE_FILE_INFO);
		fileName = fileInfoNode.attributeValue(ATTRIBUTE_NAME);
		// A missing or non-numeric size attribute makes parseLong throw NumberFormatException.
		fileSize = Long.parseLong(fileInfoNode.attributeValue(ATTRIBUTE_SIZE));
		stringToAttributes(fileInfoNode.attributeValue(ATTRIBUTE_ATTRIBUTES));
	}

}
