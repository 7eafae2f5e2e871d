/*
 * Moves IBM i save files onto the remote system in three stages: a stream file is placed in an IFS
 * temporary directory, sent with clientService.sendFile, then copied remotely into a .FILE under
 * /QSYS.LIB by CPYFRMSTMF. The executeTransfer variants read that directory from the
 * "file.settings" bean, falling back to /tmp. The eight-argument one first creates the stream file
 * on a separately connected system with CPYTOSTMF. sendSAVFFile starts from a local .savf file and
 * reports through a BackupResult instead of an int. Each stage runs only when the previous one
 * reported success, and remote commands go through the shared client agent.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.factory.ClientCommunicationFactory;
import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.file.FileSettings;
import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionRequestMessage;
import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionResponseMessage;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.rollback.BackupResult;

import org.apache.commons.io.FilenameUtils;

public class IBMiTransferClientSubService extends AbstractClientSubService {
	
	/**
	 * Fallback directory used when the settings bean is missing or gives an empty directory, and
	 * by sendSAVFFile when its argument is null or empty.
	 */
	private static final String IFS_TMP_DIR="/tmp";

	// CL command constants
	private static final String CPYTOSTMF = "CPYTOSTMF";
	private static final String FROMMBR = "FROMMBR";
	private static final String TOSTMF = "TOSTMF";
	private static final String CPYFRMSTMF = "CPYFRMSTMF";
	private static final String TOMBR = "TOMBR";
	private static final String FROMSTMF = "FROMSTMF";
	/**
	 * Joins the IFS directory and the file name, e.g. "/tmp" + "/" + "SAV1.savf".
	 */
	private static final String SEPARATOR = "/";
	

	public IBMiTransferClientSubService(ClientService clientService) {
		super(clientService);
	}

	/**
	 * Get IFS temporary directory from the file settings, defaulting to /tmp.
	 * @return
	 */
	private String getIfsTemporaryDirectory(){
		// Starts empty so that a missing bean and an empty configured directory both reach the
		// IFS_TMP_DIR fallback below.
		String ifsTmpDir = "";
		final FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean(
				"file.settings");
		if (settings!=null){
			ifsTmpDir = settings.getTemporaryDirectory();
		}
		if (ifsTmpDir.length()==0) ifsTmpDir = IFS_TMP_DIR;
		return ifsTmpDir;
	}
	
	/**
	 * no remote execution expected
	 * @param localFilename
	 * @return int
	 */
	public int transfer(final String localFilename) {
		// Appends .savf only when it is absent: "BK01" becomes "BK01.savf", while "BK01.savf" is
		// left unchanged.
		String tmpfile = localFilename;
		if (!tmpfile.endsWith(".savf")){
			tmpfile += ".savf"; 
		}
		// The same path is given as both sendFile arguments and the status is returned unchanged;
		// no remote command follows.
		int result = clientService.sendFile(tmpfile, tmpfile);
        return result;
	}

	/**
	 * Sends an existing stream file <tmp>/<lclObjName>.savf and restores it remotely. Returns the
	 * sendFile status if that is negative, otherwise the value from processReturnMessage.
	 */
	public int executeTransfer(String lclObjName, String rmtObjName, String lclObjLib, String rmtObjLib) {
		String ifsTmpDir = "";
		final FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean(
				"file.settings");
		if (settings!=null){
			ifsTmpDir = settings.getTemporaryDirectory();
		}
		if (ifsTmpDir.length()==0) ifsTmpDir = IFS_TMP_DIR;
		
		int res = -1;
		logMessage("Transfer service - sendFile task - started", IConstants.LOGLVL_INFO);
		StringBuffer buf = new StringBuffer();
		buf.append(ifsTmpDir).append(SEPARATOR).append(lclObjName).append(".savf");
		logMessage(buf.toString(), IConstants.LOGLVL_INFO);
		// The stream file must already exist at this path, e.g. /tmp/SAV1.savf; nothing here
		// creates it.
		res = clientService.sendFile(buf.toString(), buf.toString());
		logMessage("Transfer service - sendFile task - ended with code status: " + res, IConstants.LOGLVL_INFO);
		
		// Any status of 0 or more counts as success here, whereas sendSAVFFile continues only on
		// exactly 0.
		if (res > -1){
			logMessage("Transfer service - CPYFRMSTMF task - started", IConstants.LOGLVL_INFO);
			String restoreObjLib = "";
			// Null or blank remote names fall back to the local ones, so by default the object is
			// restored into the library and file name it came from.
			if (rmtObjLib != null && !rmtObjLib.trim().equals("")) restoreObjLib = rmtObjLib;
			else restoreObjLib = lclObjLib;
			String restoreObjName = "";
			if (rmtObjName != null && !rmtObjName.trim().equals("")) restoreObjName = rmtObjName;
			else restoreObjName = lclObjName;
			StringBuffer cmdParms = new StringBuffer();
			cmdParms.append(FROMSTMF).append("('").append(ifsTmpDir).append(SEPARATOR)
					.append(lclObjName).append(".savf') ");
			// With lclObjName SAV1, lclObjLib LIBA, blank remote names and /tmp, this yields
			// FROMSTMF('/tmp/SAV1.savf') TOMBR('/QSYS.LIB/LIBA.LIB/SAV1.FILE') MBROPT(*REPLACE),
			// which replaces any existing member.
			cmdParms.append(TOMBR).append("('/QSYS.LIB/").append(restoreObjLib).append(".LIB/").append(restoreObjName).append(".FILE') ");
			cmdParms.append("MBROPT(*REPLACE)");
			logMessage("Command :" + CPYFRMSTMF + " " + cmdParms.toString(), IConstants.LOGLVL_INFO);
			IBMiCommandExecutionRequestMessage message = new IBMiCommandExecutionRequestMessage();
			// The library stays empty because the library names are carried inside the /QSYS.LIB
			// paths of the parameters.
			message.setLibrary("");
			message.setCommand(CPYFRMSTMF);
			message.setParameters(cmdParms.toString());
			IBMiCommandExecutionResponseMessage responseMessage = (IBMiCommandExecutionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(message, "IBMiExecuteCommandResponseMessage");
			res = processReturnMessage(responseMessage);
			logMessage("Transfer service - CPYFRMSTMF task - ended with code status: " + res, IConstants.LOGLVL_INFO);
		}
		return res;
	}

	/**
	 * Three-stage variant: copies the save file member to an IFS stream file on the system given
	 * by localServer, localUser, localPwd and localPort, sends that stream file, then restores it
	 * remotely. Later stages are skipped once a status drops below 0.
	 */
	public int executeTransfer(String lclObjName, String rmtObjName, String lclObjLib, String rmtObjLib, 
								String localServer, String localUser, String localPwd, String localPort) {
		String ifsTmpDir = "";
		final FileSettings settings = (FileSettings) ClientCommunicationFactory.getInstance().getBean(
				"file.settings");
		if (settings!=null){
			ifsTmpDir = settings.getTemporaryDirectory();
		}
		if (ifsTmpDir.length()==0) ifsTmpDir = IFS_TMP_DIR;
		
		
		logMessage("Transfer service - CPYTOSTMF task - started", IConstants.LOGLVL_INFO);
		logMessage("Server: " + localServer + " Port: " + localPort + " User: " + localUser, IConstants.LOGLVL_INFO );
		logMessage("Object: " + lclObjName + " Library: " + lclObjLib, IConstants.LOGLVL_INFO);
		// Opens a second, separate ClientService for the source system. localPort must parse as an
		// integer, or new Integer throws NumberFormatException before any connection attempt.
		ClientService localService = new ClientService(localUser, localPwd, localServer, new Integer(localPort));
		// Stays -1 when initialization fails, which skips both later stages.
		int res = -1;
		if(localService.initialize()){
			logMessage("local connection initialized, connected server: " + localServer, IConstants.LOGLVL_INFO );
			StringBuffer cmdParms = new StringBuffer();
			// For SAV1 in LIBA with /tmp this gives FROMMBR('/QSYS.LIB/LIBA.LIB/SAV1.FILE')
			// TOSTMF('/tmp/SAV1.savf') STMFOPT(*REPLACE). The stream file path matches the one
			// sent and restored below.
			cmdParms.append(FROMMBR).append("('/QSYS.LIB/").append(lclObjLib).append(".LIB/").append(lclObjName).append(".FILE') ");
			cmdParms.append(TOSTMF).append("('").append(ifsTmpDir).append(SEPARATOR).append(lclObjName).append(".savf') ");
			cmdParms.append("STMFOPT(*REPLACE)");
			logMessage("Command :" + CPYTOSTMF + " " + cmdParms.toString(), IConstants.LOGLVL_INFO);
			// Runs on the source system through localService, not through the agent of
			// clientService.
			res = localService.IBMiExecuteCommand("", CPYTOSTMF, cmdParms.toString());
			logMessage("Transfer service - CPYTOSTMF task - ended with code status: " + res, IConstants.LOGLVL_INFO);
			// Disconnected on both branches so the secondary connection is closed before the send
			// stage.
			localService.disconnect();
		} else {
			logMessage("Transfer service - CPYTOSTMF task - aborted in initialization step - connection or authentication problem", IConstants.LOGLVL_FATAL);
 			localService.disconnect();
		}
		// The same temporary directory path is used on the source system for CPYTOSTMF and on the
		// target for CPYFRMSTMF.
		if (res > -1){
			logMessage("Transfer service - sendFile task - started", IConstants.LOGLVL_INFO);
			StringBuffer buf = new StringBuffer();
			buf.append(ifsTmpDir).append(SEPARATOR).append(lclObjName).append(".savf");
			logMessage(buf.toString(), IConstants.LOGLVL_INFO);
			res = clientService.sendFile(buf.toString(), buf.toString());
			logMessage("Transfer service - sendFile task - ended with code status: " + res, IConstants.LOGLVL_INFO);
		}
		
		if (res > -1){
			logMessage("Transfer service - CPYFRMSTMF task - started", IConstants.LOGLVL_INFO);
			String restoreObjLib = "";
			if (rmtObjLib != null && !rmtObjLib.trim().equals("")) restoreObjLib = rmtObjLib;
			else restoreObjLib = lclObjLib;
			String restoreObjName = "";
			if (rmtObjName != null && !rmtObjName.trim().equals("")) restoreObjName = rmtObjName;
			else restoreObjName = lclObjName;
			StringBuffer cmdParms = new StringBuffer();
			cmdParms.append(FROMSTMF).append("('").append(ifsTmpDir).append(SEPARATOR)
				.append(lclObjName).append(".savf') ");
			cmdParms.append(TOMBR).append("('/QSYS.LIB/").append(restoreObjLib).append(".LIB/").append(restoreObjName).append(".FILE') ");
			cmdParms.append("MBROPT(*REPLACE)");
			logMessage("Command :" + CPYFRMSTMF + " " + cmdParms.toString(), IConstants.LOGLVL_INFO);
			IBMiCommandExecutionRequestMessage message = new IBMiCommandExecutionRequestMessage();
			message.setLibrary("");
			message.setCommand(CPYFRMSTMF);
			message.setParameters(cmdParms.toString());
			IBMiCommandExecutionResponseMessage responseMessage = (IBMiCommandExecutionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(message, "IBMiExecuteCommandResponseMessage");
			res = processReturnMessage(responseMessage);
			logMessage("Transfer service - CPYFRMSTMF task - ended with code status: " + res, IConstants.LOGLVL_INFO);
		}
		return res;
	}
	/**
	 * Send a native SAVF file from client to the remote system.
	 * @param localFilename Must be a native SAVF. (extension .savf)
	 * @param ifsTmpDirectory IFS directory receiving the file (defaults to /tmp).
	 * @param library
	 * @return BackupResult
	 */
	public BackupResult sendSAVFFile(final String localFilename, String ifsTmpDirectory, final String library) {
		// Only logs for a name without .savf; the four-argument overload repeats the check and
		// also records it in the BackupResult.
		if (!localFilename.endsWith(".savf")){
			logMessage("Invalid File: "+localFilename+" must be a .savf file", IConstants.LOGLVL_FATAL);
		}
		// getBaseName drops directories and the extension, so "/home/u/BK01.savf" gives the native
		// file name "BK01".
		String nativefilename = FilenameUtils.getBaseName(localFilename);

		return sendSAVFFile(localFilename, ifsTmpDirectory, library, nativefilename);
	}
	
	/**
	 * Send a native SAVF file from client to the remote system.
	 * @param localFilename Must be a native SAVF. (extension .savf)
	 * @param ifsTmpDirectory IFS directory receiving the file (defaults to /tmp).
	 * @param library
	 * @param nativeFilename Explicit name of rebuilt native file.
	 * @return BackupResult
	 */
	public BackupResult sendSAVFFile(final String localFilename, String ifsTmpDirectory, final String library, final String nativeFilename) {
		// Starts out marked successful with an empty message; the failure branches below set the
		// execution result to false.
		BackupResult executionResult = new BackupResult(null, null, true, "");
				
		if (!localFilename.endsWith(".savf")){
			final String message = "Invalid File: "+localFilename+" must be a .savf file";
			logMessage(message, IConstants.LOGLVL_FATAL);
			executionResult.setErrorMessage(message);
		}
		// A null or empty directory falls back to /tmp; unlike executeTransfer, this method does
		// not consult the settings bean.
		if (ifsTmpDirectory==null || ifsTmpDirectory.length()==0){
			ifsTmpDirectory = IFS_TMP_DIR;
		}
		// getName keeps the extension: "/home/u/BK01.savf" becomes "BK01.savf", so the remote
		// stream file is "/tmp/BK01.savf" with the default directory.
		final String baseFilename = FilenameUtils.getName(localFilename);
        final String remoteIfsFileName = ifsTmpDirectory + SEPARATOR + baseFilename;
        logMessage("Transfer SAVF File to IFS: "+localFilename+"->"+remoteIfsFileName, IConstants.LOGLVL_INFO);
		int result = clientService.sendFile(remoteIfsFileName, localFilename);
		
		// Only exactly 0 from sendFile lets the remote copy run.
		if (result==0){
			logMessage("Transfer SAVF File to IFS succeed.", IConstants.LOGLVL_INFO);
			final StringBuffer params = new StringBuffer();
			params.append(FROMSTMF).append("('").append(remoteIfsFileName).append("') ");
			// The restored file is named by nativeFilename, e.g.
			// TOMBR('/QSYS.LIB/LIBA.LIB/BK01.FILE'), regardless of the stream file's name.
			params.append(TOMBR).append("('/QSYS.LIB/").append(library).append(".LIB/").append(nativeFilename).append(".FILE') ");
			params.append("MBROPT(*REPLACE)");
			logMessage("Remote Copy from STMF: "+CPYFRMSTMF + " " + params.toString(), IConstants.LOGLVL_INFO);
			final IBMiCommandExecutionRequestMessage message = new IBMiCommandExecutionRequestMessage();
			message.setLibrary("");
			message.setCommand(CPYFRMSTMF);
			message.setParameters(params.toString());
			final IBMiCommandExecutionResponseMessage responseMessage = (IBMiCommandExecutionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(message, "IBMiExecuteCommandResponseMessage");
			result = processReturnMessage(responseMessage);
			if (result==0){
				logMessage("Remote Copy from STMF succeed.", IConstants.LOGLVL_INFO);
				
			}else {
				final String msg = "Remote Copy from STMF failed.";
				logMessage(msg, IConstants.LOGLVL_INFO);
				// The text of getReturnMessage() is appended after a newline, so the caller gets
				// both the step that failed and the returned details.
				executionResult.setErrorMessage(msg+"\n"+getReturnMessage().toString());
				executionResult.setExecutionResult(false);
			}
		}else{
			logMessage("Transfer SAVF File to IFS failed.", IConstants.LOGLVL_INFO);
			executionResult.setErrorMessage("Transfer SAVF File to IFS failed.");
			executionResult.setExecutionResult(false);
		}
		return executionResult;
	}

}
