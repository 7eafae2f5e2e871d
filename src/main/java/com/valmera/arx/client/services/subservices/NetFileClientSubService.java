/*
 * Runs the client side of three remote file operations: pushing a local file to the remote host,
 * pulling a remote file to a local path, and asking the remote host to unpack an archive. Each
 * operation first trades a request and a reply message through the client agent. For a non-empty
 * file the bytes then travel over the shared client socket, which is held under the socket lock,
 * given a 60-second read timeout, and closed off by a 16-byte MD5 comparison. sendFile and getFile
 * return 0 on success and -1 otherwise; unzipFile returns the result carried by the reply.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.messages.netfile.NetFileGetRequestMessage;
import com.valmera.arx.common.messages.netfile.NetFileGetResponseMessage;
import com.valmera.arx.common.messages.netfile.NetFileSendRequestMessage;
import com.valmera.arx.common.messages.netfile.NetFileSendResponseMessage;
import com.valmera.arx.common.messages.netfile.NetFileUnzipRequestMessage;
import com.valmera.arx.common.messages.netfile.NetFileUnzipResponseMessage;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.netfile.NetFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class NetFileClientSubService extends AbstractClientSubService {
	
	public NetFileClientSubService(ClientService clientService) {
		super(clientService);
	}
	
	/**
	 * Returns 0 once the remote host acknowledges the request and, for a non-empty file, the
	 * echoed MD5 matches; every other path, including a thrown exception, leaves -1. A missing
	 * source is only logged, and nothing is sent.
	 */
	public int sendFile(String sourceFile, String targetFile) {
		int result = -1;
		// -1 marks that the socket timeout was never read, so the finally block knows there is
		// nothing to restore; getSoTimeout itself returns 0 or more.
		int backupTimeout = -1;
		File source = new File(sourceFile);
		if (source.exists()) {
			FileInputStream fileInput = null;
			boolean gotLock = false;
			try {
				// Opened before the request goes out, so an unreadable file fails here without
				// contacting the remote host.
				fileInput = FileUtils.openInputStream(source);
				NetFileSendRequestMessage sendRequest = new NetFileSendRequestMessage();
				// Captures the absolute path, length and read/write/execute flags at this moment;
				// the length captured here decides below whether any bytes are streamed.
				sendRequest.setFileSent(source);
				sendRequest.setTargetFile(targetFile);
				NetFileSendResponseMessage sendResponseMessage = sendSendRequest(sendRequest);
				// Code 0 means go ahead and code 1 carries a remote exception text; a null reply
				// or any other code falls to the last branch.
				if (sendResponseMessage != null && sendResponseMessage.getCode() == 0) {
					if (sendRequest.getSourceFileSize() > 0) { // Only non-empty files go through the socket
						logMessage("Transfer request acknowledged by remote host.", IConstants.LOGLVL_VERBOSE);
						acquireSocketLock();
						// Set only after acquireSocketLock returns, so the finally block releases
						// only a lock this call took.
						gotLock = true;
						Socket clientSocket = getClientSocket();
						backupTimeout = clientSocket.getSoTimeout();
						// Sets the read timeout to 60000 ms for the transfer and the hash read, so
						// a silent remote host makes the read throw instead of blocking.
						clientSocket.setSoTimeout(60000);
						// The hash returned here is computed on this side and is compared by
						// checkMD5Sum with the 16 bytes the remote host sends back.
						byte[] sourceMD5Hash = NetFileUtils.sendFile(clientSocket.getOutputStream(), fileInput);
						logMessage(String.format("File %1$s sent. Awaiting MD5Sum.", source.getName()), IConstants.LOGLVL_VERBOSE);
						if(checkMD5Sum(clientSocket, sourceMD5Hash, source.getName())) {
							result = 0;
						}
					} else {
						logMessage(String.format("File %1$s sent.", source.getName()), IConstants.LOGLVL_VERBOSE);
						// An empty file needs only the acknowledged request, so no lock is taken
						// and no MD5 check runs.
						result = 0;
					}
				} else if (sendResponseMessage != null && sendResponseMessage.getCode() == 1) {
					logMessage("An exception was thrown from remote host. Send operation aborted. " +
							"Reason: " + sendResponseMessage.getMessage(), IConstants.LOGLVL_FATAL);
				} else {
					logMessage("Remote host did not aknowledge Net File Send request in time. " +
							"Send operation aborted.", IConstants.LOGLVL_FATAL);
				}
			} catch (Exception e) {
				// Any failure, a socket timeout included, ends here with result still -1.
				e.printStackTrace();
				logMessage(e.getLocalizedMessage(), IConstants.LOGLVL_FATAL);
			} finally {
				if(gotLock) {
					// The timeout is restored while the lock is still held.
					if(backupTimeout > -1){
						try{
							getClientSocket().setSoTimeout(backupTimeout);
						}catch(SocketException e){
							e.printStackTrace();
						}
					}
					releaseSocketLock();
				}
			}
			// Runs after the lock is released; closeQuietly also accepts the null left when
			// opening the stream failed.
			IOUtils.closeQuietly(fileInput);
		} else {
			logMessage(String.format("File %1s not found", source), IConstants.LOGLVL_FATAL);
		}
		return result;
	}

	/**
	 * Returns 0 when the reply has code 0 and either the remote file is empty or the received
	 * bytes pass the MD5 check; otherwise -1.
	 */
	public int getFile(String remoteFile, String toLocalFile) {
		int result = -1;
		int backupTimeout = -1;
		File targetFile = new File(toLocalFile);
		FileOutputStream fileOutput = null;
		boolean gotLock = false;
		try {
			// Creates or truncates the local file, and any missing parent directories, before the
			// request is sent, so the file exists even when the get then fails.
			fileOutput = FileUtils.openOutputStream(targetFile);
			NetFileGetRequestMessage request = new NetFileGetRequestMessage();
			request.setRemoteFileName(remoteFile);
			NetFileGetResponseMessage response = sendGetRequest(request);
			if (response != null && response.getCode() == 0) {
				logMessage(String.format("FileGetService: getting %1$s (%2$s bytes)", response.getFileName(), response.getFileSize()), IConstants.LOGLVL_INFO);
				if (response.getFileSize() > 0) { // Only non-empty files go through the socket
					acquireSocketLock();
					gotLock = true;
					Socket clientSocket = getClientSocket();
					backupTimeout = clientSocket.getSoTimeout();
					clientSocket.setSoTimeout(60000);
					// Send to NetFileService that we are ready to receive
					clientSocket.getOutputStream().write(1);
					clientSocket.getOutputStream().flush();
					// Reads the advertised number of bytes into the file and returns the hash of
					// what arrived; the byte 1 written before and after frames this read for the
					// remote side, in that order.
					byte[] sourceMD5Hash = NetFileUtils.receiveFile(clientSocket.getInputStream(), fileOutput, response.getFileSize());
					// Send to NetFileService that we are finished
					clientSocket.getOutputStream().write(1);
					clientSocket.getOutputStream().flush();
					logMessage(String.format("File %1$s received. Awaiting MD5Sum.", targetFile.getName()), IConstants.LOGLVL_VERBOSE);
					// Remote permissions are applied only after the hash matches; on a mismatch
					// result stays -1 and the file keeps the bytes already written.
					if(checkMD5Sum(clientSocket, sourceMD5Hash, targetFile.getName())) {
						//Re-Applying old permissions
						targetFile.setReadable(response.canRead());
						targetFile.setWritable(response.canWrite());
						targetFile.setExecutable(response.canExecute());
						result = 0;
					}
				} else { // Empty file
					logMessage(String.format("File %1$s received.", targetFile.getName()), IConstants.LOGLVL_VERBOSE);
					//Re-Applying old permissions
					targetFile.setReadable(response.canRead());
					targetFile.setWritable(response.canWrite());
					targetFile.setExecutable(response.canExecute());
					result = 0;
				}
			} else if (response != null && response.getCode() == 1) {
				logMessage("An exception was thrown from remote host. Get operation aborted. " +
						"Reason: " + response.getMessage(), IConstants.LOGLVL_FATAL);
			} else {
				logMessage("Remote host did not aknowledge Net File Get request in time. " +
						"Send operation aborted.", IConstants.LOGLVL_FATAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logMessage(e.getLocalizedMessage(), IConstants.LOGLVL_FATAL);
		} finally {
			if(gotLock) {
				// The timeout is restored while the lock is still held.
				if(backupTimeout > -1){
					try{
						getClientSocket().setSoTimeout(backupTimeout);
					}catch(SocketException e){
						e.printStackTrace();
					}
				}
				releaseSocketLock();
			}
		}
		IOUtils.closeQuietly(fileOutput);
		return result;
	}

	/**
	 * Passes 60000 as the wait limit and matches the reply by the simple class name that
	 * NetFileSendResponseMessage.getMessageIdentifier returns; sendFile takes a null result as no
	 * acknowledgement.
	 */
	protected NetFileSendResponseMessage sendSendRequest(NetFileSendRequestMessage request) {
		NetFileSendResponseMessage sendResponse = null;
		sendResponse = (NetFileSendResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(request, NetFileSendResponseMessage.class.getSimpleName(), 60000);
		return sendResponse;
	}

	/**
	 * Same pattern as sendSendRequest, with the get response's class name as the expected reply.
	 */
	protected NetFileGetResponseMessage sendGetRequest(NetFileGetRequestMessage request) {
		NetFileGetResponseMessage getResponse = null;
		getResponse = (NetFileGetResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(request, NetFileGetResponseMessage.class.getSimpleName(), 60000);
		return getResponse;
	}
	
	/**
	 * Reads the 16-byte hash, however many reads it takes. End of stream gives false, and a hash
	 * cut short by it leaves trailing zeros that fail the comparison.
	 */
	protected boolean checkMD5Sum(Socket socket, byte[] md5Hash, String fileName) throws IOException {
		boolean result = false;
		byte[] remoteMD5Hash = new byte[16];
		if(IOUtils.read(socket.getInputStream(), remoteMD5Hash) > 0) {
			if(Arrays.equals(md5Hash, remoteMD5Hash)) {
				logMessage(String.format("MD5Sum Check OK - File %1$s transfer successful.", fileName), IConstants.LOGLVL_INFO);
				result = true;
			} else {
				logMessage(String.format("MD5Sum Check failed for file %1$s.", fileName), IConstants.LOGLVL_FATAL);
			}
		}
		return result;
	}
	
	/**
	 * Returns the reply's result whatever its code, or -1 when no reply comes back; code 0 is
	 * logged as information and any other code as fatal.
	 */
	public int unzipFile(String remoteArchive, String remoteTargetDirectory){
		int result = -1;
		NetFileUnzipRequestMessage unzipRequestMessage = new NetFileUnzipRequestMessage();
		unzipRequestMessage.setRemoteArchive(remoteArchive);
		unzipRequestMessage.setRemoteTargetDirectory(remoteTargetDirectory);
		NetFileUnzipResponseMessage response = sendUnzipRequest(unzipRequestMessage);
		if(response != null){
			result = response.getResult();
			if(response.getCode() == 0){
				logMessage(response.getMessage(), IConstants.LOGLVL_INFO);
			}else{
				logMessage("A problem occured during the unzipping request: " + response.getMessage(), IConstants.LOGLVL_FATAL);
			}
		}
		return result;
	}
	
	/**
	 * Uses the overload without an explicit wait limit, unlike the send and get requests.
	 */
	protected NetFileUnzipResponseMessage sendUnzipRequest(NetFileUnzipRequestMessage request){
		NetFileUnzipResponseMessage unzipResponse = null;
		unzipResponse = (NetFileUnzipResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(request, NetFileUnzipResponseMessage.class.getSimpleName());
		return unzipResponse;
	}
}
