/*
 * Runs an Ant script on a remote server through the client's execution context, with settings read
 * from the script, properties, files and return.properties elements. After the base start() parses
 * the document and connects, initialize() registers this object as listener and creates the
 * context. execute() then uploads the listed files, runs the script and stores the returned
 * properties in the result message. While the client runs, details from incoming Ant and info
 * messages are copied into the same message. stop() reaches finalize(), which closes the context
 * and unregisters the listener.
 */
package com.valmera.arx.arcad;

import com.valmera.arx.arcad.messages.ExecResultMessage;
import com.valmera.arx.client.services.IIncomingMessageListener;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.ant.AntExecInfoResponseMessage;
import com.valmera.arx.common.messages.ant.AntScriptExecuteResponseMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.Labels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ArcadAntExecutor extends AbstractArcadClient implements
		IIncomingMessageListener {

	private static final String BUILD_FILE = "build.xml";
	private static final String SCRIPT_NODE = "script";
	private static final String PROPS_NODE = "properties";
	private static final String PROP_NODE = "property";
	private static final String PROP_NAME_ATTR = "name";
	private static final String PROP_VALUE_ATTR = "value";
	private static final String PROP_TYPE_ATTR = "type";
	private static final String FILES_NODE = "files";
	private static final String FILE_NODE = "file";
	private static final String FILE_NAME_ATTR = "name";
	private static final String RETPROPS_NODE = "return.properties";
	private static final String RETPROP_NODE = "return.property";

	private String antScript;

	/**
	 * Holds the property entries whose type is 0, and sysProperties holds every other type; a
	 * repeated name keeps its last value.
	 */
	private Properties properties = new Properties();

	private Properties sysProperties = new Properties();
	private Properties returnProperties = new Properties();
	/**
	 * fileNames and fileDatas are parallel lists: the name at index i belongs to the data at index
	 * i.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();
	private ArrayList<String> fileDatas = new ArrayList<String>();

	public ArcadAntExecutor(String configurationMessage) {
		super(configurationMessage);
	}

	/**
	 * The properties element is optional: a missing element is skipped quietly, while a property
	 * lacking an attribute fails the configuration.
	 */
	private void getProperties(Element root) throws ExecException {
		try {
			Element eProperties = this.getElement(root, PROPS_NODE);
			Iterator i = eProperties.elementIterator();
			Attribute a;
			while (i.hasNext()) {
				Element e = (Element) i.next();
				if (e.getName().equals(PROP_NODE)) {
					a = getAttribute(e, PROP_NAME_ATTR);
					String name = a.getStringValue();
					a = getAttribute(e, PROP_VALUE_ATTR);
					String value = a.getStringValue();
					a = getAttribute(e, PROP_TYPE_ATTR);
					// type 0 marks a script property; any other number goes to the system
					// properties. A non-numeric type throws NumberFormatException, which start()
					// reports as a failure.
					int type = (new Integer(a.getStringValue())).intValue();

					// Example: <property name="env" value="dev" type="0"/> lands in properties;
					// the same entry with type="1" lands in sysProperties.
					if (type == 0) {
						properties.put(name, value);
					} else {
						sysProperties.put(name, value);
					}
				}
			}
		} catch (ExecException e) {
			if (root.element(PROPS_NODE) != null) throw e;
			return;
		}
		// Do nothing, it's normal.
	}
	
	/**
	 * Follows the same rule as getProperties: a missing return.properties element is skipped, and
	 * an entry lacking name or value fails the configuration.
	 */
	private void getReturnProperties(Element root) throws ExecException {
		try {
			Element eProperties = this.getElement(root, RETPROPS_NODE);
			Iterator i = eProperties.elementIterator();
			Attribute a;
			while (i.hasNext()) {
				Element e = (Element) i.next();
				if (e.getName().equals(RETPROP_NODE)) {
					a = getAttribute(e, PROP_NAME_ATTR);
					String name = a.getStringValue();
					a = getAttribute(e, PROP_VALUE_ATTR);
					String value = a.getStringValue();
					returnProperties.put(name, value);
				}
			}
		} catch (ExecException e) {
			if (root.element(RETPROPS_NODE) != null) throw e;
			return;
		}
		// Do nothing, it's normal.
	}

	private void getFileTransfers(Element root) throws ExecException {
		try {
			Element eFiles = this.getElement(root, FILES_NODE);
			Iterator i = eFiles.elementIterator();
			Attribute a;
			String data;
			String name;
			while (i.hasNext()) {
				Element e = (Element) i.next();
				if (e.getName().equals(FILE_NODE)) {
					data = e.getText();
					// A file without a name attribute fails the configuration.
					a = getAttribute(e, FILE_NAME_ATTR);
					name = a.getStringValue();
					// Both adds run only after the name attribute is found, so an entry that fails
					// adds to neither list.
					fileNames.add(name);
					fileDatas.add(data);
				}
			}
		} catch (ExecException e) {
			if (root.element(FILES_NODE) != null) throw e;
			return;
		}
		// Do nothing, it's normal.
	}

	protected void analyseConfiguration(Element root) throws ExecException {
		Element eScript = this.getElement(root, SCRIPT_NODE);
		antScript = eScript.getText();
		// Blank text means the script is given as an embedded project element, which is turned
		// back into XML. Example: <script><project name="p"/></script> has only whitespace text,
		// so antScript becomes the project element's XML.
		if ((antScript == null) || (antScript.trim().equals(""))) {
			Element eProject = this.getElement(eScript, "project");
			antScript = eProject.asXML();
		}

		getProperties(root);
		getFileTransfers(root);
		getReturnProperties(root);
	}

	/**
	 * Runs right after the base connect(); execute() and saveToFile() both check for the context
	 * created here.
	 */
	protected void initialize() throws ExecException {
		this.getClient().addInComingMessageListener(this);
		this.getClient().createExecutionContext();
	}

	protected void finalize() throws ExecException {
		// The context is closed when it exists; the listener is removed either way.
		if (this.getClient().isExecutionContextCreated()) {
			this.getClient().closeExecutionContext();
		}
		this.getClient().removeInComingMessageListener(this);
	}

	/**
	 * The parameter shadows the inherited message field, hence this.message below. Only the three
	 * listed types are copied, each of their details appended in order, so getMessages() includes
	 * what the server reported.
	 */
	public void onIncomingMessage(IMessage message) {
		if (message instanceof AntExecInfoResponseMessage
				|| message instanceof AntScriptExecuteResponseMessage
				|| message instanceof MiscExtendedInfoMessage) {
			for (int i = 0; i < ((ValidationMessage) message).detailCount(); i++) {
				ValidationDetail dt = ((ValidationMessage) message)
						.getDetail(i);
				this.message.addDetail(dt);
			}
		}
	}

	private boolean transferFiles() throws ExecException {
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = fileNames.get(i);
			String fileData = fileDatas.get(i);
			this.getClient().sendDataInExecutionContext(fileData, fileName);
		}
		return true;
	}
	
	/**
	 * The cast holds because createMessage() below makes the base class build an
	 * ExecResultMessage.
	 */
	private void addReturnPropertiesToMessage(){
		((ExecResultMessage)this.message).setReturnProperties(this.getClient().getReturnProperties());
	}

	/**
	 * Needs a successful start(), which creates the client and the context. The files are sent
	 * before the script runs, and an ExecException from either step is recorded in the message and
	 * gives false.
	 */
	public boolean execute() {
		if (this.getClient().isExecutionContextCreated()) {
			try {
				transferFiles();
				this.getClient().executeAntScript(antScript, BUILD_FILE, "",
						properties, sysProperties,returnProperties);
				addReturnPropertiesToMessage();
				return true;
			} catch (ExecException e) {
				addExeceptionToMessage(e);
				return false;
			}
		} else {
			addErrorMessage(Labels.resString("exec.contextNotCreated"));
			return false;
		}
	}
	

	public boolean saveToFile(String data, String fileName) {
		if (this.getClient().isExecutionContextCreated()) {
			this.getClient().sendDataInExecutionContext(data, fileName);
			return true;
		}
		
		addErrorMessage(Labels.resString("exec.contextNotCreated"));
		return false;

	}
	
	/**
	 * Called from the base constructor, before this class's fields are initialized, so it must not
	 * use them.
	 */
	protected MiscExtendedInfoMessage createMessage(){
		return new ExecResultMessage();
	}

}
