/*
 * Names the remote file that NetFileClientSubService.getFile asks for, written as the name
 * attribute of a remoteFile element and read back from it.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class NetFileGetRequestMessage extends AbstractNetFileMessage {
	
	protected static final String NODE_REMOTE_FILE = "remoteFile";
	protected static final String ATTRIBUTE_NAME = "name";
	
	protected String remoteFileName;
	
	@Override
	public String getMessageIdentifier() {
		return NetFileGetRequestMessage.class.getSimpleName();
	}
	
	public void setRemoteFileName(String remoteFileName){
		this.remoteFileName = remoteFileName;
	}

	@Override
	protected void buildBody(Element root) {
		Element remoteFileNode = root.addElement(NODE_REMOTE_FILE);
		// Only the name is written; the inherited permission flags are not part of this message.
		remoteFileNode.addAttribute(ATTRIBUTE_NAME, remoteFileName);	
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element remoteFileNode = getElement(root, NODE_REMOTE_FILE);
		remoteFileName = remoteFileNode.attributeValue(ATTRIBUTE_NAME);
	}
	
	public String getRemoteFileName(){
		return remoteFileName;
	}

}
