/*
 * Gives a single client object for a remote server: it opens agent connections to the server, runs
 * a connect-then-authenticate handshake on each one, and forwards file, Ant, SQL, administration,
 * rollback and IBMi requests to sub-services. Each sub-service is built lazily by its own private
 * getter, which calls initialize() first when the client is not connected and returns null when
 * connecting fails. The public wrappers turn that null into -1, false or null. Messages from every
 * agent come back through onMessageRecieved and go out to the registered incoming-message
 * listeners, while log output goes to the overridable logMessage.
 */
package com.valmera.arx.client.services;

import com.valmera.ae.core.utils.Base64;
import com.valmera.arx.client.log.ClientLogProvider;
import com.valmera.arx.client.net.ArcadClientAgent;
import com.valmera.arx.client.services.subservices.AbstractClientSubService;
import com.valmera.arx.client.services.subservices.AdmClientSubService;
import com.valmera.arx.client.services.subservices.AntClientSubService;
import com.valmera.arx.client.services.subservices.FileClientSubService;
import com.valmera.arx.client.services.subservices.IBMiClientSubService;
import com.valmera.arx.client.services.subservices.IBMiTransferClientSubService;
import com.valmera.arx.client.services.subservices.SecuredActionClientSubService;
import com.valmera.arx.client.services.subservices.SqlClientSubService;
import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.config.PathConfiguration;
import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.info.ILogInfoListener;
import com.valmera.arx.common.info.IOrphanInfoListener;
import com.valmera.arx.common.info.IUserInfoListener;
import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.connection.AuthentificationRequestMessage;
import com.valmera.arx.common.messages.connection.ConnectRequestMessage;
import com.valmera.arx.common.messages.connection.ServerInfoResponseMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandResponseMessage;
import com.valmera.arx.common.messages.std.ErrorMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.misc.IMessageListener;
import com.valmera.arx.common.misc.Labels;
import com.valmera.arx.common.net.socket.SocketSettings;
import com.valmera.arx.common.rollback.BackupResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Subclasses are expected to override logMessage, respondToBreakMessage and
 * noLongerWaitingForResponse, because every sub-service built here calls back into those three
 * methods.
 */
public class ClientService implements IMessageListener {
	/**
	 * Sent to the server in the ConnectRequestMessage of every connect handshake.
	 */
	private static final String CLIENT_VERSION = "1.0.0.0"; //$NON-NLS-1$
	/**
	 * These connection parameters are copied into every agent this class creates, including agents
	 * rebuilt later by reconnectClientChecker and getAntService.
	 */
	private String hostname = ""; //$NON-NLS-1$
	private int port = -1;
	/**
	 * Stays empty until setApplication is called, and is sent as it stands in each authentication
	 * request.
	 */
	private String application = ""; //$NON-NLS-1$
	private String userName = ""; //$NON-NLS-1$
	private String password = ""; //$NON-NLS-1$
	/**
	 * The main and checker agents are created by initialize; the messager and waiter agents are
	 * only created by getAntService.
	 */
	protected ArcadClientAgent clientAgent;
	protected ArcadClientAgent clientAgentChecker;
	protected ArcadClientAgent clientAgentMessager;
	protected ArcadClientAgent clientAgentWaiter;
	/**
	 * Filled from the server's reply during authentication, or through the setter; the library
	 * installers return -1 while it is null.
	 */
	PathConfiguration pathConfiguration;
	String serverVersion = null;
	/**
	 * Set by initialize and narrowed by getAntService. It records the outcome of the last
	 * handshakes, not the live state of the sockets.
	 */
	private boolean connected = false;
	/**
	 * The sub-service whose return message getReturnMessage exposes: the most recently created
	 * sub-service, or the Ant sub-service on every call to getAntService.
	 */
	AbstractClientSubService lastCalledService;

	/**
	 * These private fields are assigned only in their lazy getters and are never reset to null in
	 * this class, so a sub-service lives as long as this object.
	 */
	private FileClientSubService fileService = null;
	private AntClientSubService antService = null;
	private AdmClientSubService admService = null;
	private SqlClientSubService sqlService = null;
	private SecuredActionClientSubService securedService = null;
	private IBMiClientSubService IBMiService = null;
	private IBMiTransferClientSubService IBMiTransferService = null;
	/**
	 * Kept from the last initialize call so that agents rebuilt later use the same socket
	 * settings.
	 */
	private SocketSettings settings;

	private ArrayList<IIncomingMessageListener> incomingMessageListener;

	/**
	 * Only stores parameters and sets the global Logger provider; no connection is opened until
	 * initialize or the first sub-service request.
	 */
	public ClientService(String userName, String password, String hostname, int port) {
		Logger.setProvider(new ClientLogProvider());
		this.userName = userName;
		this.password = password;
		this.hostname = hostname;
		this.port = port;

		incomingMessageListener = new ArrayList<IIncomingMessageListener>();
	}

	private String getClientVersion() {
		return CLIENT_VERSION;
	}

	/**
	 * Each agent has this object registered as its message listener in initializeClientAgent, so
	 * messages from any of the four agents reach the same listener list.
	 */
	public void onMessageRecieved(IMessage message) {
		fireMessage(message);
	}

	/**
	 * Sends the client version and blocks for the reply. Only a ValidationMessage without an error
	 * counts as success; any other reply type, including null, gives false.
	 */
	private boolean connect(ArcadClientAgent client) {
		logMessage("Connect to server [" + userName + "@" + hostname + ":" + port + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$//$NON-NLS-3$
		System.out.println("Connect to server [" + userName + "@" + hostname + ":" + port + "]");//$NON-NLS-2$//$NON-NLS-3$
		ConnectRequestMessage connexionMessage = new ConnectRequestMessage(getClientVersion());
		IMessage message = client.sendMessageAndWaitForReply(connexionMessage);

		if (message instanceof ValidationMessage) {
			ValidationMessage msg = (ValidationMessage) message;
			logMessage("-> Connection report   :\n" + msg.toString(), IConstants.LOGLVL_VERBOSE);//$NON-NLS-1$
			System.out.println("-> Connection report   :\n" + msg.toString());//$NON-NLS-1$
			return !msg.isError();
		}
		return false;
	}

	/**
	 * Succeeds only when the reply is a ServerInfoResponseMessage. The server's path configuration
	 * and version are stored as a side effect, so every successful authentication of any agent
	 * overwrites them.
	 */
	private boolean authenticate(ArcadClientAgent client) {
		logMessage("Authentication: Request [user=" + userName + ", application=" + application + "]", IConstants.LOGLVL_INFO);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		System.out.println("Authentication: Request [user=" + userName + ", application=" + application + "]");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		AuthentificationRequestMessage authentificationMessage = new AuthentificationRequestMessage();
		authentificationMessage.setUserName(userName);
		// The password is turned into bytes with the platform default charset and then
		// Base64-encoded before it is sent.
		String passwordToSend = Base64.encode(password.getBytes());
		authentificationMessage.setPassword(passwordToSend);
		authentificationMessage.setApplication(application);
		IMessage message = client.sendMessageAndWaitForReply(authentificationMessage);

		if (message instanceof ServerInfoResponseMessage) {
			ServerInfoResponseMessage msg = (ServerInfoResponseMessage) message;
			pathConfiguration = msg.getPathConfiguration();
			serverVersion = msg.getVersion();
			logMessage("-> Server Configuration:\n" +msg.toString(), IConstants.LOGLVL_VERBOSE);//$NON-NLS-1$
			System.out.println("-> Server Configuration:\n" +msg.toString());//$NON-NLS-1$
			return true;
		}
		logMessage("Authentication: Invalid Return Message", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
		return false;
	}

	/**
	 * The listener is added before the connection check, so even an agent that failed to connect
	 * is still registered.
	 */
	private boolean initializeClientAgent(ArcadClientAgent client) {
		
		client.addMessageListener(this);

		// Authentication is attempted only after connect succeeds; a failure at either step gives
		// false without firing an error message.
		if (client.isConnected()) {
			if (connect(client))
				if (authenticate(client))
					return true;
		} else {
			// An unreachable server is reported to listeners as an ErrorMessage, in addition to
			// the log line.
			ErrorMessage message = new ErrorMessage(Labels.resString("msg.error.connectionError")); //$NON-NLS-1$
			fireMessage(message);
			logMessage("Socket Connection: Remote Server is unreachable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
			System.out.println("Socket Connection: Remote Server is unreachable");//$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Uses null socket settings, and that null is stored for the agents rebuilt later.
	 */
	public boolean initialize() {
		return initialize(null);
	}
	
	/**
	 * Builds the main agent and then the checker agent; the checker is still created when the main
	 * handshake fails, and the client counts as connected only when both succeed. The messager and
	 * waiter agents are left as they are.
	 */
	public boolean initialize(SocketSettings settings) {		
		// Agents of an earlier initialize are closed before they are replaced.
		if (clientAgent != null) clientAgent.terminateAgent();
		if (clientAgentChecker != null) clientAgentChecker.terminateAgent();
		// The first constructor argument is passed as an empty string for every agent this class
		// creates.
		clientAgent = new ArcadClientAgent("", userName, password, hostname, port, settings); //$NON-NLS-1$
		boolean mainConnection = initializeClientAgent(clientAgent);
		clientAgentChecker = new ArcadClientAgent("", userName, password, hostname, port, settings); //$NON-NLS-1$
		boolean checkerConnection = initializeClientAgent(clientAgentChecker); 
		this.settings = settings;
		connected = mainConnection && checkerConnection;
		return connected;
	}

	/**
	 * Must follow a call to initialize, because the main and checker agents are dereferenced
	 * without a null check. The connected flag and the cached sub-services are left unchanged.
	 */
	public void disconnect() {
		clientAgent.terminateAgent();
		clientAgentChecker.terminateAgent();
		if(clientAgentMessager != null)
		{
			clientAgentMessager.terminateAgent();
		}
		if(clientAgentMessager != null)
		{
			clientAgentWaiter.terminateAgent();
		}
	}

	public PathConfiguration getPathConfiguration() {
		return pathConfiguration;
	}

	/**
	 * Replaces the configuration received at authentication, which changes the target paths used
	 * by installAntLibrary and installSQLLibrary.
	 */
	public void setPathConfiguration(PathConfiguration pathConfiguration) {
		this.pathConfiguration = pathConfiguration;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public boolean isConnected() {
		return connected;
	}

	public ArcadClientAgent getClientAgent() {
		return clientAgent;
	}

	public ArcadClientAgent getClientAgentChecker() {
		return clientAgentChecker;
	}
	
	public ArcadClientAgent getClientAgentMessager() {
		return clientAgentMessager;
	}

	public ArcadClientAgent getClientAgentWaiter() {
		return clientAgentWaiter;
	}

	/**
	 * Rebuilds only the checker agent, using the settings from the last initialize call; the
	 * connected flag is not updated by the result.
	 */
	public boolean reconnectClientChecker() {
		clientAgentChecker.terminateAgent();
		clientAgentChecker = new ArcadClientAgent("", userName, password, hostname, port, settings); //$NON-NLS-1$
		return initializeClientAgent(clientAgentChecker);
	}

	/**
	 * Returns null until some sub-service has been obtained, because lastCalledService starts out
	 * null.
	 */
	public MiscExtendedInfoMessage getReturnMessage() {
		if (lastCalledService != null) {
			return lastCalledService.getReturnMessage();
		}
		return null;
	}

	/**
	 * The remote file keeps the local file's name and is sent as binary into targetPath.
	 */
	private int installLibrary(File libraryFile, String targetPath) {
		String sourceFile = libraryFile.getName();
		return getFileService() == null ? -1 : getFileService().sendFile(sourceFile, targetPath, libraryFile.getPath(), IMessageConstants.FILETFR_EMBTYPE_BINARY);
	}

	/**
	 * The method is synchronized, so messages from different agents are handed to listeners one at
	 * a time and in arrival order.
	 */
	private synchronized void fireMessage(IMessage message) {
		
		Iterator i = incomingMessageListener.iterator();
		
		synchronized (i) {
			while (i.hasNext()) {
				Object o = i.next();
				// Entries that are not IIncomingMessageListener instances are skipped.
				if (o instanceof IIncomingMessageListener) {
					IIncomingMessageListener l = (IIncomingMessageListener) o;
					try {
						l.onIncomingMessage(message);
					} catch (Exception e) {
						// drop the failing listener through the iterator so the loop can go on
						i.remove();
					}
				}
			}
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice receives each message twice.
	 */
	public void addInComingMessageListener(IIncomingMessageListener listener) {
		incomingMessageListener.add(listener);
	}

	/**
	 * ArrayList.remove drops only the first matching entry.
	 */
	public void removeInComingMessageListener(IIncomingMessageListener listener) {
		incomingMessageListener.remove(listener);
	}

	/**
	 * Lazily creates the file sub-service, connecting first if needed. Returns null when the
	 * connection cannot be established; the wrappers below then return -1, false or null.
	 */
	private FileClientSubService getFileService() {
		// The first call may open the connection; later calls return the cached instance without
		// checking the connection again.
		if (fileService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			// The anonymous subclass routes the sub-service's log output to this object's
			// overridable logMessage.
			fileService = new FileClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = fileService;
		}
		return fileService;
	}

	public int sendBytes(String fileName, String filePath, byte[] sourceData)
	{
		logMessage("FILE : SendBytes [" + filePath + ":" + fileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// getFileService is called twice here, but the second call returns the instance cached by
		// the first.
		return getFileService() == null ? -1 : getFileService().sendBytes(fileName, filePath, sourceData);
	}

	public int sendFile(String fileName, String filePath, String sourceFile, int transferType) {
		logMessage("FILE : SendFile [" + sourceFile + " -> " + filePath + ":" + fileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return getFileService() == null ? -1 : getFileService().sendFile(fileName, filePath, sourceFile, transferType);
	}

	public int sendFile(String remoteFileName, String localFileName, int transferType) {
		logMessage("FILE : SendFile [" + localFileName + " -> " + remoteFileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// An empty remote path is passed, leaving the remote location to the file sub-service.
		return sendFile(remoteFileName, "", localFileName, transferType); //$NON-NLS-1$
	}

	public int sendFile(String remoteFileName, String localFileName) {
		logMessage("FILE : SendFile [" + localFileName + " -> " + remoteFileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// Defaults the transfer type to binary.
		return sendFile(remoteFileName, "", localFileName, IMessageConstants.FILETFR_EMBTYPE_BINARY); //$NON-NLS-1$
	}

	public BackupResult sendFileWithSecurity(String remoteFileName, String localFileName, String backupDirectory,
			String transactionId) {
		logMessage("SECURED FILE : SendFile [" + localFileName + " -> " + remoteFileName + "("+backupDirectory+"/"+transactionId+")]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// Same as the five-argument form below, with an empty remote path.
		return getFileService() == null ? null : getFileService().sendFileWithSecurity(remoteFileName, "", localFileName, backupDirectory, transactionId); //$NON-NLS-1$
	}

	public BackupResult sendFileWithSecurity(String remoteFileName, String remoteFilePath, String localFileName,
			String backupDirectory, String transactionId) {
		logMessage("SECURED FILE : SendFile [" + localFileName + " -> " + remoteFilePath + ":" + remoteFileName+ "("+backupDirectory+"/"+transactionId+")]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getFileService() == null ? null : getFileService().sendFileWithSecurity(remoteFileName, remoteFilePath, localFileName, backupDirectory,
				transactionId);
	}

	public int sendFile(String fileName, String filePath, String data) {
		logMessage("FILE : SendFile [ Data -> " + filePath + ":" + fileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// Here the third argument is the content to write, not a local file name.
		return getFileService() == null ? -1 : getFileService().sendFile(fileName, filePath, data);
	}

	public int sendFileInTemporaryFolder(String remoteFileName, String localFileName, String remoteFileSeparator) {
		logMessage("FILE : SendFile/Temporary [" + localFileName + " -> " + remoteFileName + "("+remoteFileSeparator+")"
				+ "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getFileService() == null ? -1 : getFileService().sendFileInTemporaryFolder(remoteFileName, localFileName, remoteFileSeparator);
	}

	public int getFile(String remoteFile, String filePath, String fileName) {
		logMessage("FILE : getFile [" + remoteFile + " -> " + filePath + ":" + fileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// Joins the local parts with the platform separator; for example "out" and "a.txt" on Unix
		// become "out/a.txt".
		return getFile(remoteFile, filePath + File.separator + fileName);
	}

	public int getFile(String remoteFile, String localFileName) {
		logMessage("FILE : getFile [" + remoteFile + " -> " + localFileName + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getFileService() == null ? -1 : getFileService().getFile(remoteFile, localFileName);
	}

	public BackupResult getFileWithSecurity(String remoteFile, String localFileName, String backupDirectory,
			String transactionId) {
		logMessage("SECURED FILE : getFile [" + remoteFile + " -> " + localFileName + "("+backupDirectory+"/"+transactionId+")]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getFileService() == null ? null : getFileService().getFileWithSecurity(remoteFile, localFileName, backupDirectory, transactionId);
	}

	public int removeFile(File libraryFile) {
		logMessage("FILE : removeFile [" + libraryFile.getAbsolutePath() + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$ 
		return getFileService() == null ? -1 : getFileService().removeFile(libraryFile);
	}

	public int removeFile(String filename) {
		logMessage("FILE : removeFile [" + filename + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// The name is wrapped in a File, so it is handled exactly like the File overload.
		return getFileService() == null ? -1 : getFileService().removeFile(new File(filename));
	}

	public int deleteFile(String remoteFileToDelete) {
		logMessage("FILE : deleteFile [" + remoteFileToDelete + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// Takes a remote name, unlike removeFile, which takes a local File.
		return getFileService() == null ? -1 : getFileService().deleteFile(remoteFileToDelete);
	}

	public BackupResult deleteFileWithSecurity(String remoteFileToDelete, String backupDirectory, String transactionId) {
		logMessage("SECURED FILE : deleteFile [" + remoteFileToDelete + "("+backupDirectory+"/"+transactionId+")]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getFileService() == null ? null : getFileService().deleteFileWithSecurity(remoteFileToDelete, backupDirectory, transactionId);
	}

	/**
	 * Unlike the other lazy getters, creating the Ant sub-service also needs two more agents, the
	 * messager and the waiter.
	 */
	private AntClientSubService getAntService() {
		if (antService == null) {
			if (!connected) {
				initialize();
			}

			// Agents left by an earlier failed attempt are closed before they are replaced, so
			// repeated failures do not pile up open agents.
			if (clientAgentMessager != null) clientAgentMessager.terminateAgent();
			if (clientAgentWaiter != null) clientAgentWaiter.terminateAgent();
			clientAgentMessager = new ArcadClientAgent("", userName, password, hostname, port, settings); //$NON-NLS-1$
			boolean messagerConnection = initializeClientAgent(clientAgentMessager);
			clientAgentWaiter = new ArcadClientAgent("", userName, password, hostname, port, settings); //$NON-NLS-1$
			boolean waiterConnection = initializeClientAgent(clientAgentWaiter);
			// A failed messager or waiter handshake clears connected, so the next request to any
			// sub-service not yet built will call initialize again.
			connected = connected && messagerConnection && waiterConnection;
			
			if (!isConnected()) {
				return null;
			}

			// Besides logging, break messages raised during an Ant run are answered by this
			// object's overridable break-message methods.
			antService = new AntClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}

				public String respondToBreakMessage(BreakMessage breakMessage) {
					return ClientService.this.respondToBreakMessage(breakMessage);
				}

				public void noLongerWaitingForResponse(BreakMessage breakMessage) {
					ClientService.this.noLongerWaitingForResponse(breakMessage);
				}
			};
			lastCalledService = antService;
		}
		
		// Runs on every successful call, so any Ant request makes getReturnMessage report the Ant
		// sub-service again.
		lastCalledService = antService;
		
		return antService;
	}

	public boolean closeExecutionContext() {
		// The context path is read before closing, because it is only used in the log line; with no
		// context open the brackets stay empty and the sub-service answers true.
		logMessage("ANT : closeContext [" + (getAntService() == null || getAntService().getContext() == null ? "" : getAntService().getContext().getPath()) + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getAntService() == null ? false : getAntService().closeExecutionContext();
	}

	public ExecutionContext createExecutionContext() {
		logMessage("ANT : createContext", IConstants.LOGLVL_INFO);//$NON-NLS-1$
		return getAntService() == null ? null : getAntService().createExecutionContext();
	}

	public boolean isExecutionContextCreated() {
		logMessage("ANT : checkContext", IConstants.LOGLVL_INFO);//$NON-NLS-1$
		return getAntService() == null ? false : getAntService().isContextCreated();
	}

	public ExecutionContext getExecutionContext() {
		logMessage("ANT : getContext", IConstants.LOGLVL_INFO);//$NON-NLS-1$
		return getAntService() == null ? null : getAntService().getContext();
	}

	public int executeAntScript(String buildFile, String target, Properties props, Properties sysProps,
			Properties returnProps) {
		logMessage("ANT : Execute [" + buildFile + "::" + target + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		// A null base directory is passed through to the sub-service.
		return executeAntScript(buildFile, target, props, sysProps, returnProps, null);
	}

	public int executeAntScript(String buildFile, String target, Properties props, Properties sysProps,
			Properties returnProps, String basedir) {
		logMessage("ANT : Execute [" + buildFile + "::" + target + "("+basedir+")"+"]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
		return getAntService() == null ? -1 : getAntService().executeAntScript(buildFile, target, props, sysProps, returnProps, basedir);
	}

	public int executeAntScript(String buildFile, Properties props, Properties sysProps) {
		// Target and return properties are null here, which leaves the default target to the Ant
		// sub-service.
		return executeAntScript(buildFile, null, props, sysProps, null);
	}

	public int executeAntScript(String buildFile) {
		return executeAntScript(buildFile, null, null, null, null);
	}

	public int executeAntScript(String buildFile, Properties returnProps) {
		return executeAntScript(buildFile, null, null, null, returnProps);
	}

	/**
	 * Writes scriptData into the execution context directory under the name buildFile, then runs
	 * it by that name. This needs an execution context created beforehand.
	 */
	public int executeAntScript(String scriptData, String buildFile, String target, Properties props,
			Properties sysProps, Properties returnProps) {
		logMessage("ANT : Execute With File/data", IConstants.LOGLVL_INFO);//$NON-NLS-1$

		if (getFileService() != null) {
			if (getAntService() != null && getAntService().getContext() != null) {
				ExecutionContext context = getAntService().getContext();

				logMessage("ANT : Execute With File/SendFile [" + context.getPath() + ":" + buildFile + "]",
						IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
				// A result of 0 means the write succeeded; any other value is returned to the
				// caller without running the script.
				int res = getFileService().sendFile(buildFile, context.getPath(), scriptData);

				if (res == 0) {
					// Only the file name is passed, because the file now sits in the context
					// directory.
					return executeAntScript(buildFile, target, props, sysProps, returnProps);
				} else {
					return res;
				}
			} else {
				logMessage("ANT : Execute With File : Context unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
						Labels.resString("exec.error.executionContextNotAvailable")); //$NON-NLS-1$
			}
		} else {
			logMessage("ANT : Execute With File : File Service unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
		}

		// Both failure branches fall through here. A missing context therefore records both the
		// context detail and the file-transfer detail, and returns -1; with no sub-service yet
		// there is no return message to record it in.
		if (getReturnMessage() != null)
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
					Labels.resString("exec.error.fileTransferServiceNotAvailable")); //$NON-NLS-1$
		return -1;
	}

	/**
	 * Copies the local file into the execution context as binary under its own name, then runs it
	 * by that name.
	 */
	public int executeAntScript(File file, String target, Properties props, Properties sysProps, Properties returnProps) {
		logMessage("ANT : Execute With File/File", IConstants.LOGLVL_INFO);//$NON-NLS-1$

		if (getFileService() != null) {
			if (getAntService() != null && getAntService().getContext() != null) {
				ExecutionContext context = getAntService().getContext();

				logMessage("ANT : Execute With File/SendFile [" + file.getAbsolutePath() + " -> " + context.getPath()
						+ ":" + file.getName() + "]", IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				int res = getFileService().sendFile(file.getName(), context.getPath(), file.getAbsolutePath(), IMessageConstants.FILETFR_EMBTYPE_BINARY);

				if (res == 0) {
					// A transfer result other than 0 skips execution and is returned as is.
					return executeAntScript(file.getName(), target, props, sysProps, returnProps);
				} else {
					return res;
				}
			} else {
				logMessage("ANT : Execute With File : Context unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
						Labels.resString("exec.error.executionContextNotAvailable")); //$NON-NLS-1$
			}
		} else {
			logMessage("ANT : Execute With File : File Service unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
		}

		if (getReturnMessage() != null)
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
					Labels.resString("exec.error.fileTransferServiceNotAvailable")); //$NON-NLS-1$
		return -1;
	}

	/**
	 * Writes the string as a file into the current execution context; the file sub-service's
	 * result is returned directly.
	 */
	public int sendDataInExecutionContext(String data, String remoteFileName) {
		logMessage("ANT : SendData", IConstants.LOGLVL_INFO);//$NON-NLS-1$

		if (getFileService() != null) {
			if (getAntService() != null && getAntService().getContext() != null) {
				ExecutionContext context = getAntService().getContext();
				logMessage("ANT : SendData/SendFile [" + context.getPath() + ":" + remoteFileName + "]",
						IConstants.LOGLVL_INFO);//$NON-NLS-2$ //$NON-NLS-3$
				return getFileService().sendFile(remoteFileName, context.getPath(), data);
			} else {
				logMessage("ANT : SendData : Context unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
				getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
						Labels.resString("exec.error.executionContextNotAvailable")); //$NON-NLS-1$
			}
		} else {
			logMessage("ANT : SendData : File Service unavailable", IConstants.LOGLVL_FATAL);//$NON-NLS-1$
		}

		if (getReturnMessage() != null)
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
					Labels.resString("exec.error.fileTransferServiceNotAvailable")); //$NON-NLS-1$
		return -1;
	}

	/**
	 * Wraps the path in a File and defers to the File overload.
	 */
	public int installAntLibrary(String libraryFile) {
		File file = new File(libraryFile);
		return installAntLibrary(file);
	}

	public int installAntLibrary(File libraryFile) {
		// Requires a path configuration, set by a successful authentication or by the setter;
		// otherwise this returns -1.
		return getPathConfiguration() == null ? -1 : installLibrary(libraryFile, getPathConfiguration().getAntlibPath());
	}

	/**
	 * Asks the Ant sub-service for the installed libraries; null when it cannot be obtained.
	 */
	public FileInfo[] getAntLibraryList() {
		return getAntService() == null ? null : getAntService().getLibraryList();
	}

	public Properties getReturnProperties() {
		return getAntService() == null ? null : getAntService().getReturnProperties();
	}

	private SqlClientSubService getSqlService() {
		if (sqlService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			sqlService = new SqlClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = sqlService;
		}
		return sqlService;
	}

	/**
	 * The credentials here are for the database connection opened by the SQL sub-service, not for
	 * this client's own login.
	 */
	public String openConnection(String driverClassName, String url, String username, String password, Properties props) {
		return getSqlService() == null ? null : getSqlService().openConnection(driverClassName, url, username, password, props);
	}

	public boolean closeConnection() {
		return getSqlService() == null ? false : getSqlService().closeConnection();
	}

	public int executeSQLStatement(String sqlCommand) {
		return getSqlService() == null ? -1 : getSqlService().executeSQLStatement(sqlCommand);
	}

	/**
	 * Result rows are read afterwards through getDataMessage.
	 */
	public int selectStatement(String sqlCommand) {
		return getSqlService() == null ? -1 : getSqlService().selectStatement(sqlCommand);
	}

	public int selectPreparedStatement(String sqlCommand, Object[] values) {
		return getSqlService() == null ? -1 : getSqlService().selectPreparedStatement(sqlCommand, values);
	}

	public SQLSelectCommandResponseMessage getDataMessage() {
		return getSqlService() == null ? null : getSqlService().getDataMessage();
	}

	public int installSQLLibrary(String libraryFile) {
		File file = new File(libraryFile);
		return installSQLLibrary(file);
	}

	public int installSQLLibrary(File libraryFile) {
		// Same as installAntLibrary, but the target is the configured JDBC path.
		return getPathConfiguration() == null ? -1 : installLibrary(libraryFile, getPathConfiguration().getJdbcPath());
	}

	public FileInfo[] getSQLLibraryList() {
		return getSqlService() == null ? null : getSqlService().getLibraryList();
	}

	private AdmClientSubService getAdmService() {
		if (admService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			admService = new AdmClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = admService;
		}
		return admService;
	}

	/**
	 * The date and time bounds are passed unchanged to the administration sub-service.
	 */
	public int cleanLog(String[] levels, int minDate, int minTime, int maxDate, int maxTime) {
		return getAdmService() == null ? -1 : getAdmService().cleanLog(levels, minDate, minTime, maxDate, maxTime);
	}

	public int clearLog() {
		return getAdmService() == null ? -1 : getAdmService().clearLog();
	}

	/**
	 * Log entries are delivered through the given listener, with maxSize passed on as it is.
	 */
	public int selectLog(String[] levels, int minDate, int minTime, int maxDate, int maxTime, int maxSize,
			ILogInfoListener logInfoListener) {
		return getAdmService() == null ? -1 : getAdmService().selectLog(levels, minDate, minTime, maxDate, maxTime, maxSize, logInfoListener);
	}

	public int insertUser(UserInfo user) {
		return getAdmService() == null ? -1 : getAdmService().insertUser(user);
	}

	public int removeUser(UserInfo user) {
		return getAdmService() == null ? -1 : getAdmService().removeUser(user);
	}

	public int changeUserpassword(UserInfo user) {
		return getAdmService() == null ? -1 : getAdmService().changeUserpassword(user);
	}

	public int selectUsers(IUserInfoListener userInfoListener) {
		return getAdmService() == null ? -1 : getAdmService().selectUsers(userInfoListener);
	}

	public int selectOrphans(IOrphanInfoListener orphanInfoListener) {
		return getAdmService() == null ? -1 : getAdmService().selectOrphans(orphanInfoListener);
	}

	/**
	 * Goes through the administration sub-service, not through this object's own agents.
	 */
	public int reconnection(String agentId, String serviceId) {
		return getAdmService() == null ? -1 : getAdmService().reconnection(agentId, serviceId);
	}

	/**
	 * Handled by the file sub-service, so it can trigger the first connection like any other file
	 * request.
	 */
	public int copyFile(String sourceFile, String destinationFile) {
		return getFileService() == null ? -1 : getFileService().copyFile(sourceFile, destinationFile);
	}

	public BackupResult copyFileWithSecurity(String sourceFile, String destinationFile, String backupDirectory,
			String transactionId) {
		// The backup directory and transaction id are the same values the rollback methods take.
		return getFileService() == null ? null : getFileService().copyFileWithSecurity(sourceFile, destinationFile, backupDirectory, transactionId);
	}

	private SecuredActionClientSubService getSecuredService() {
		if (securedService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			securedService = new SecuredActionClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = securedService;
		}
		return securedService;
	}

	/**
	 * The overloads pass progressively fewer arguments to the secured-action sub-service, which
	 * applies its own defaults.
	 */
	public int rollback(String backupDirectory, String transactionId) {
		return getSecuredService() == null ? -1 : getSecuredService().rollback(backupDirectory, transactionId);
	}

	public int rollback(String backupDirectory) {
		return getSecuredService() == null ? -1 : getSecuredService().rollback(backupDirectory);
	}

	public int rollback() {
		return getSecuredService() == null ? -1 : getSecuredService().rollback();
	}

	/**
	 * Does nothing when the file service cannot be obtained, although the call may still try to
	 * connect.
	 */
	public void initRenameFileService(boolean rename, String extensionSource, String extensionTarget, boolean usePrefix) {
		if (getFileService() != null)
			getFileService().initRenameFileOptions(rename, extensionSource, extensionTarget, usePrefix);
	}

	/**
	 * Affects only agents authenticated afterwards: call it before initialize for the main and
	 * checker agents to send it.
	 */
	public void setApplication(String application) {
		this.application = application;
	}

	/**
	 * Does nothing here; overriding it is the only way to receive log output from this class and
	 * its sub-services.
	 */
	public void logMessage(String message, int logLevel) {
		
	}

	/**
	 * The Ant sub-service calls this for each break message and uses the returned string as the
	 * response.
	 */
	public String respondToBreakMessage(BreakMessage breakMessage)
	{
		 // can be overriden, by default a break is processed immediately
		return BreakMessage.RESPONSE_PROCESSED;
	}

	/**
	 * Called by the Ant sub-service when a break message no longer needs an answer.
	 */
	public void noLongerWaitingForResponse(BreakMessage breakMessage)
	{
		 // can be overriden
	}
	
	/**
	 * Built on the same pattern as the other lazy getters, so the first IBMi request may open the
	 * connection.
	 */
	private IBMiClientSubService getIBMiService() {
		if (IBMiService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			IBMiService = new IBMiClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = IBMiService;
		}
		return IBMiService;
	}
	
	private IBMiTransferClientSubService getIBMiTransferService() {
		if (IBMiTransferService == null) {
			if (!connected) {
				initialize();
			}
			if (!isConnected()) {
				return null;
			}

			IBMiTransferService = new IBMiTransferClientSubService(this) {

				public void logMessage(String message, int logLevel) {
					ClientService.this.logMessage(message, logLevel);
				}
			};
			lastCalledService = IBMiTransferService;
		}
		return IBMiTransferService;
	}
	
	public int IBMiExecuteCommand(String library, String command, String parameters)
	{
		return getIBMiService() == null ? -1 : getIBMiService().executeCommand(library, command, parameters);
	}
	
	/**
	 * The local server credentials go to the transfer sub-service as plain string parameters.
	 */
	public int IBMiExecuteTransfer(String lclObjName, String rmtObjName, String lclObjLib,
			String rmtObjLib, String localServer, String localUser, String localPwd, String localPort){
		return getIBMiTransferService() == null ? -1 : getIBMiTransferService().executeTransfer(lclObjName, rmtObjName, lclObjLib,
				rmtObjLib, localServer, localUser, localPwd, localPort); 
	}
	/**
	 * This form omits the local server details and leaves them to the transfer sub-service.
	 */
	public int IBMiExecuteTransfer(String lclObjName, String rmtObjName, String lclObjLib,
			String rmtObjLib){
		return getIBMiTransferService() == null ? -1 : getIBMiTransferService().executeTransfer(lclObjName, rmtObjName, lclObjLib,
				rmtObjLib);
	}
	
	/**
	 * Returns -1 when the transfer service cannot be obtained.
	 */
	public int IBMiSendFile(String absoluteIfsFilename){
		if (getIBMiTransferService() != null){
			return getIBMiTransferService().transfer(absoluteIfsFilename);
		}
		return -1;
	}
	
	/**
	 * Returns null rather than -1 when the transfer service cannot be obtained, matching the
	 * BackupResult return type.
	 */
	public BackupResult IBMiSendFile(String localFilename, String ifsTmpDirectory,
			String library, String nativeFilename){
		if (getIBMiTransferService() != null){
			return getIBMiTransferService().sendSAVFFile(localFilename, ifsTmpDirectory,
					library, nativeFilename);
		}
		return null;
	}
	
}
