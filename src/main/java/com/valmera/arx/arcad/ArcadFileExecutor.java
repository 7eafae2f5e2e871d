package com.valmera.arx.arcad;

import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.misc.ExecException;

import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ArcadFileExecutor extends AbstractArcadClient {


	/**
	 * One get or put step read from a file element of the configuration.
	 */
	private class FileActionDefinition{
		private String sourceFile = "";
		private String targetFile = "";
		/**
		 * Action 0 means get; every other value is handled as a put.
		 */
		private int action = ArcadFileExecutor.GET;
		public FileActionDefinition(String sourceFile, String targetFile, int action) {
			this.sourceFile = sourceFile;
			this.targetFile = targetFile;
			this.action = action;
		}
		public int getAction() {
			return action;
		}
		
		public String getSourceFile() {
			return sourceFile;
		}
		public String getTargetFile() {
			return targetFile;
		}	
	}
	
	private static final int GET = 0;

	private static final String FILE_NODE = "file";
	private static final String FILE_ACTION_ATTR = "action";
	private static final String SOURCE_NODE = "source";
	private static final String TARGET_NODE = "target";
	
	
	ArrayList<FileActionDefinition> commands;

	public ArcadFileExecutor(String configurationMessage) {
		super(configurationMessage);
	}

	protected void analyseConfiguration(Element root) throws ExecException {
		commands = new ArrayList<FileActionDefinition>();
		// Only direct children named file are read; a missing action, source or target fails the
		// whole configuration.
		Iterator i = root.elementIterator(FILE_NODE);
		while (i.hasNext()) {
			Element eFile = (Element) i.next();
			Attribute a = getAttribute(eFile, FILE_ACTION_ATTR);
			// A non-numeric action throws NumberFormatException, which start() reports as a failure.
			int action = (new Integer(a.getStringValue())).intValue();
			String source = getElement(eFile, SOURCE_NODE).getText();
			String target = getElement(eFile, TARGET_NODE).getText();
			commands.add(new FileActionDefinition(source,target,action));
		}
	}

	private boolean transferFile(FileActionDefinition action) {
		String source = action.getSourceFile();
		String target = action.getTargetFile();
		int todo = action.getAction();
		if (todo == ArcadFileExecutor.GET) {
			return getFile(source, target);
		} else {
			return putFile(source, target);
		}

	}

	/**
	 * Runs the steps in order and stops at the first failure; completed steps are removed, so a
	 * later call resumes from the failing step.
	 */
	public boolean execute() {
		
		for (int i = 0; i < commands.size(); i++) {
			FileActionDefinition a  = commands.get(i);
			if (transferFile(a)){
				// the next command moves to index i
				commands.remove(i--);
			}else{
				return false;
			}
		}
		return true;
	}
	

	/**
	 * Be careful, this method send the file stream to another host.
	 * @param localFileName filename on the current host
	 * @param remoteFileName name that the remote file can have.
	 * @return true if succeeded.
	 */
	public boolean putFile(String localFileName, String remoteFileName) {
		// Argument order is remote name first, then local name.
		int res = this.getClient().sendFile(remoteFileName,
				localFileName, IMessageConstants.FILETFR_EMBTYPE_BINARY);
		this.message.fillDetails(this.getClient().getReturnMessage());
		// Only status 0 counts as success; the client's return message is recorded either way.
		if (res == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Be careful, this method receives a file stream from another host.
	 * @param remoteFileName Filename on the remote host
	 * @param localFileName Filename on the current host
	 * @return true if succeeded.
	 */
	public boolean getFile(String remoteFileName, String localFileName) {
		int res = this.getClient().getFile(remoteFileName,localFileName);
		this.message.fillDetails(this.getClient().getReturnMessage());
		if (res == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void finalize() throws ExecException {

	}

	@Override
	protected void initialize() throws ExecException {
	}

}
