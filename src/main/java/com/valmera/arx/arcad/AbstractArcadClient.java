package com.valmera.arx.arcad;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.ILabels;
import com.valmera.arx.common.misc.Labels;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Base for clients driven by an XML configuration; start() parses it, connects and calls
 * initialize(), stop() calls finalize() then disconnects, and all results gather in one message.
 */
public abstract class AbstractArcadClient {
	/**
	 * This code corresponds to a successful execution. It can be either executed operation either a client request.
	 */
	public static final int SUCCES = 0;
	
	/**
	 * This code corresponds to a failed execution. It can be either executed operation either a client request.
	 */
	public static final int FAILED = 1;
	
	private static final String CNT_NODE = "connection";
	private static final String USER_NODE = "username";
	private static final String PWD_NODE = "password";
	private static final String HOST_NODE = "hostname";
	private static final String PORT_NODE = "portnumber";
	
	private String configurationMessage = "";
	
	private ClientService client;
	private String userName = "";
	private String password = "";
	private String hostName = "";
	private int portNumber = 0;
	
	/**
	 * Built in the constructor through createMessage(), so a subclass override runs before its own
	 * field initializers have run and must not rely on them.
	 */
	MiscExtendedInfoMessage message = null;
	
	protected abstract void analyseConfiguration(Element root) throws ExecException; 
	
	protected MiscExtendedInfoMessage createMessage(){
		return new MiscExtendedInfoMessage();
	}
	
	protected abstract void initialize() throws ExecException;
	
	/**
	 * Overrides Object.finalize, so the garbage collector may also call it on an unreachable
	 * instance, outside stop().
	 */
	protected abstract void finalize() throws ExecException;
	
	
	/** 
	* Root constructor. Set the XML configuration document which will control this object.
	* Be carefull this constructor doesn't parse nor execute the document's commands.
	* @param configurationMessage A well formed xml 1.0 document with an ARX configuration.
	*/
	public AbstractArcadClient(String configurationMessage){
		this.configurationMessage = configurationMessage;
		this.message = createMessage();
	}
	
	/**
	 * Parse the configuration message, connect to the remote server and initialize the client.
	 * Be carefull this method doesn't close the remote connection.
	 * After that you can retrieve the results with the getMessages() method.  
	 * @return SUCCES or FAILED.
	 */
	public int start(){
		try {
			// Parsing must finish before connecting, because connect() reads the user, password,
			// host and port fields that analyse() fills.
			analyse();
			inits();
		} catch (ExecException e) {
			// Only the first failure is recorded, as a detail of level 2 with the full stack
			// trace, and nothing is thrown to the caller.
			message.addDetail(ValidationDetail.MSGTTYPE_ERROR, Utils.stackTrace(e));
			return FAILED;
		}
		return SUCCES;
	}
	
	/**
	 * Disconnect the remote server.
	 * Before disconnect do any clean up needed.
	 * 
	 * @return always FAILED.
	 */
	public int stop(){
		// Throwable is caught so the disconnect hook still runs and the caller always gets a
		// return value, even if finalize() or disconnect fails.
		try {
			try {
				finalize();
			} finally {
				// A NullPointerException here, when start() failed before connecting, is caught
				// below and recorded as a message.
				this.getClient().disconnect();
			}
		} catch (Throwable e) {
			message.addDetail(ValidationDetail.MSGTTYPE_ERROR, e.getMessage());
		}
		finally{
			doAfterDisconnecting();
		}
		// FAILED is returned even after a clean disconnect, so callers cannot use this value to
		// judge the outcome.
		return FAILED;
	}
	
	/**
	 * 
	 * @return the number of messages.
	 */
	public int getMessageCount(){
		return message.detailCount();
	}
	
	/**
	 * Return the raw XML messages bound to the operation(s). 
	 * This method should be called after the stop() method.
	 * @return plain XML messages.
	 */
	public String getMessages(){
		return message.getRawValue();
	}
	
	/**
	 * Return the child element with the given name.
	 * @throws ExecException if the element doesn't exist.
	 */
	protected Element getElement(Element root, String elementName) throws ExecException {
		Element e = root.element(elementName);
		if (e == null) {
			throw new ExecException(Labels.resString(ILabels.CFG_ERROR_ITEMNOTFOUND) + "[" + elementName + "]");
		}
		return e;
	}
	
	/**
	 * Return the attribute with the given name.
	 * @throws ExecException if the attribute doesn't exist.
	 */
	protected Attribute getAttribute(Element root, String attrName) throws ExecException {
		Attribute e = root.attribute(attrName);
		if (e == null) {
			throw new ExecException(Labels.resString(ILabels.CFG_ERROR_ATTNOTFOUND) + "[" + attrName + "]");
		}
		return e;
	}
	
	/**
	 * access to the client
	 * @return ClientService instance.
	 */
	public ClientService getClient() {
		return client;
	}
	
	/**
	 * 
	 * @param e exception thrown
	 */
	protected void addExeceptionToMessage(Throwable e){
		message.addDetail(ValidationDetail.MSGTTYPE_ERROR, e.getMessage());
	}
	
	/**
	 * 
	 * @param msg error message
	 */
	
	protected void addErrorMessage(String msg){
		message.addDetail(ValidationDetail.MSGTTYPE_ERROR, msg);
	}
	
	/**
	 * Reads connection/username, password, hostname and portnumber; any missing element raises
	 * ExecException.
	 */
	private void analyseConnectionInfos(Element root) throws ExecException {
		Element eCnt = this.getElement(root, CNT_NODE);
		Element eUser = getElement(eCnt, USER_NODE);
		userName = eUser.getText();	
		Element ePwd = getElement(eCnt, PWD_NODE);
		password = ePwd.getText();	
		Element eHost = getElement(eCnt, HOST_NODE);
		hostName = eHost.getText();	
		Element ePort = getElement(eCnt, PORT_NODE);
		// A non-numeric port throws NumberFormatException, which analyse() reports as a parse
		// failure.
		portNumber = (new Integer( ePort.getText()) ).intValue();
		
	}
	private void analyse() throws ExecException {
		try {
			Document doc = DocumentHelper.parseText(configurationMessage);
			Element root = doc.getRootElement();
			analyseConnectionInfos(root);
			
			analyseConfiguration(root);
		} catch (DocumentException e) { 
			// The configuration text itself stays out of the message, since it holds the password.
			throw new ExecException(Labels.resString(ILabels.ERR_PARSE_DOCUMENT), e); //$NON-NLS-1$ 
		} catch (ExecException | NumberFormatException e) {
			throw new ExecException(Labels.resString(ILabels.ERR_PARSE_DOCUMENT), e); //$NON-NLS-1$
		}
	}

	private void inits() throws ExecException {
		try {
			this.connect();
			initialize();
		} catch (ExecException e) {
			throw e;
		}
	}
	
	
	private void connect() throws ExecException{
		// The connected flag is passed to the hook before client.initialize() runs.
		client= new ClientService(userName, password,hostName, portNumber);	
		doAfterConnecting(client.isConnected());
		if (!client.initialize()) {
			throw new ExecException(Labels.resString("msg.error.connectionError")); //$NON-NLS-1$
		}
	}
	
	
	public MiscExtendedInfoMessage getMessage(){
		return message;
	}

	public void doAfterConnecting(boolean connected){
		
	}
	
	public void doAfterDisconnecting(){
		
	}

	
}
