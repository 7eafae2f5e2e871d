/*
 * Carries a request to restore from a save file, made of a stream file path, a library and a save
 * file name. buildBody writes all three as attributes of one saveFile element, and xmlToMessage
 * reads them back from that same element, so both sides must use the same constants.
 */
package com.valmera.arx.common.messages.ibmi;

import com.valmera.arx.common.messages.cmd.AbstractCommandMessage;
import com.valmera.arx.common.misc.ExecException;

import org.dom4j.Element;

public class IBMiRestoreSAVFRequestMessage extends AbstractCommandMessage {
	
	protected static final String NODE_SAVEFILE = "saveFile";
	protected static final String ATTRIBUTE_STMF = "streamFile";
	protected static final String ATTRIBUTE_LIBRARY = "library";
	protected static final String ATTRIBUTE_SAVFNAME = "savfname";
	
	protected String streamFile;
	protected String library;
	protected String savfname;
	
	/**
	 * All three values are replaced together; none of them is checked, so a null passes straight
	 * into the XML.
	 */
	public void setRestorationInfo(String streamFile, String library, String savfname){
		this.streamFile = streamFile;
		this.library = library;
		this.savfname = savfname;
	}
	
	public String getStreamFile(){
		return streamFile;
	}
	
	public String getLibrary(){
		return library;
	}
	
	public String getSavfname(){
		return savfname;
	}
	
	@Override
	public String getMessageIdentifier() {
		// The simple class name is the identifier, so renaming the class changes what the other
		// side must match.
		return IBMiRestoreSAVFRequestMessage.class.getSimpleName();
	}

	@Override
	protected void buildBody(Element root) {
		Element saveFileNode = root.addElement(NODE_SAVEFILE);
		saveFileNode.addAttribute(ATTRIBUTE_STMF, streamFile);
		saveFileNode.addAttribute(ATTRIBUTE_LIBRARY, library);
		saveFileNode.addAttribute(ATTRIBUTE_SAVFNAME, savfname);
	}

	@Override
	public void xmlToMessage(Element root) throws ExecException {
		Element saveFileNode = getElement(root, NODE_SAVEFILE);
		streamFile = saveFileNode.attributeValue(ATTRIBUTE_STMF);
		library = saveFileNode.attributeValue(ATTRIBUTE_LIBRARY);
		savfname = saveFileNode.attributeValue(ATTRIBUTE_SAVFNAME);
	}

}
