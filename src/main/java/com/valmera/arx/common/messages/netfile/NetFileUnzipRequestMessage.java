/*
 * Asks the remote host to unpack an archive into a directory, both given as paths. Each path is
 * the path attribute of its own element, so one attribute constant serves both and the element
 * name tells them apart.
 */
package com.valmera.arx.common.messages.netfile;

import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class NetFileUnzipRequestMessage extends AbstractNetFileMessage {
	
	protected static final String NODE_REMOTE_ARCHIVE = "remoteArchive";
	protected static final String NODE_REMOTE_TARGET_DIRECTORY = "remoteTargetDirectory";
	protected static final String ATTRIBUTE_PATH = "path";
	
	protected String remoteArchive;
	
	protected String remoteTargetDirectory;
	
	public void setRemoteArchive(String remoteArchive){
		this.remoteArchive = remoteArchive;
	}
	
	public void setRemoteTargetDirectory(String remoteTargetDirectory){
		this.remoteTargetDirectory = remoteTargetDirectory;
	}
	
	public String getRemoteArchive(){
		return remoteArchive;
	}
	
	public String getRemoteTargetDirectory(){
		return remoteTargetDirectory;
	}

	@Override
	public String getMessageIdentifier() {
		return NetFileUnzipRequestMessage.class.getSimpleName();
	}

	@Override
	protected void buildBody(Element root) {
		Element remoteArchiveNode = root.addElement(NODE_REMOTE_ARCHIVE);
		// Neither path is checked here; they are passed on exactly as unzipFile received them.
		remoteArchiveNode.addAttribute(ATTRIBUTE_PATH, remoteArchive);
		Element remoteTargetDirectoryNode = root.addElement(NODE_REMOTE_TARGET_DIRECTORY);
		remoteTargetDirectoryNode.addAttribute(ATTRIBUTE_PATH, remoteTargetDirectory);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element remoteArchiveNode = getElement(root, NODE_REMOTE_ARCHIVE);
		remoteArchive = remoteArchiveNode.attributeValue(ATTRIBUTE_PATH);
		Element remoteTargetDirectoryNode = getElement(root, NODE_REMOTE_TARGET_DIRECTORY);
		remoteTargetDirectory = remoteTargetDirectoryNode.attributeValue(ATTRIBUTE_PATH);
	}

}
