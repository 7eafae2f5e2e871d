/*
 * Opens a TLS client connection to a host and port, then runs a reader loop and a writer loop on
 * two threads that drive an SSLSocketDataManager until the connection ends. OpenConnection resets
 * the state flags, gets a connected and handshaken socket from createSocket, attaches the data
 * manager with this client as incoming-data listener, starts run() on a new thread and waits until
 * a loop sets started. run() starts both loops, waits until both have begun, then waits until
 * either stops and closes the socket. Incoming data goes through onInComingData to fireMessage;
 * sendData goes through the data manager only once started is set.
 */
package com.valmera.arx.client.net.ssl;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.factory.ClientCommunicationFactory;
import com.valmera.arx.client.net.AbstractCommunicationClient;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SimpleSocketDataManager;
import com.valmera.arx.common.net.socket.SocketSettings;
import com.valmera.arx.common.net.socket.ssl.SSLSocketDataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLCommunicationClient extends AbstractCommunicationClient
		implements Runnable, IInComingDataListener {

	private String hostName = null;
	private int port = -1;
	private String moduleName = "ARX-Client";
	SimpleSocketDataManager dataManager;
	Socket clientSocket;
	BufferedReader inComingData;
	/**
	 * Shared stop signal for both loops, set by closeConnection, by a read error in the reader, or
	 * by a failed OpenConnection.
	 */
	private volatile boolean disconnected = false;
	private volatile boolean connected = false;
	private volatile boolean disconnectAsked = false;
	/**
	 * Set by each loop on every pass; OpenConnection waits for it and sendData refuses to send
	 * until it is true.
	 */
	private volatile boolean started = false;

	/**
	 * A unit of work run in its own thread
	 */
	private abstract class Process implements Runnable {

		/**
		 * True from the moment the thread enters run until execute returns; the outer run() polls
		 * it to learn when each loop starts and ends.
		 */
		private volatile boolean processStarted = false;
		private boolean inProgress = false;

		public void run() {
			processStarted = true;
			execute();
		}

		public abstract void execute();

		/**
		 * Return the processStarted.
		 * 
		 * @return boolean
		 */
		public boolean isProcessStarted() {
			return processStarted;
		}

		/**
		 * Set the processStarted.
		 * 
		 * @param processStarted
		 *            The processStarted to set
		 */
		public void setProcessStarted(boolean processStarted) {
			this.processStarted = processStarted;
		}
	}

	/**
	 * Process that read the data
	 */
	private class ReaderProcess extends Process {

		public void execute() {
			// Loops until closeConnection sets disconnected; an IOException ends the loop early and
			// sets disconnected, so the writer stops too, and either way connected is cleared.
			while (!disconnected) {
				started = true;
				try {
					inComingData = new BufferedReader(new InputStreamReader(
							clientSocket.getInputStream()));
					Utils.sleepForAWhile(50);
					// The data manager has this client registered as incoming-data listener, so
					// data it reads reaches onInComingData.
					dataManager.readData();
					Utils.sleepForAWhile(10);
					
				} catch (IOException e) {
					setProcessStarted(false);
					disconnected = true;
					break;
				}
			}
			setProcessStarted(false);
			connected = false;
		}
	}

	/**
	 * Process that write the data
	 */
	private class WriterProcess extends Process {

		public void execute() {

			// This loop exits only when disconnected is set, by closeConnection or a read error;
			// write errors do not stop it.
			while (!disconnected) {
				started = true;
				Utils.sleepForAWhile(50);
				dataManager.writeData();
				Utils.sleepForAWhile(50);

			}
			setProcessStarted(false);
			connected = false;
		}
	}

	/**
	 * Read once per instance from the factory bean; supplies the retry count and connection
	 * timeout used by createSocket and is also handed to the data manager.
	 */
	SocketSettings settings = (SocketSettings) ClientCommunicationFactory
			.getInstance().getBean("SocketCommunication.settings");
	private SSLContext context;

	/**
	 * Tries up to settings.getMaxRetry() times and returns the first socket whose handshake
	 * succeeds, the host name checked against its certificate; returns null when every try fails
	 * or when maxRetry is zero or less.
	 */
	private SSLSocket createSocket(String hostName, int port)
	throws IOException {
		// Example: with maxRetry 3 and an unreachable host, tries 1, 2 and 3 each log their
		// exception and the loop then falls through to return null.
		int maxRetry = settings.getMaxRetry();
		int tryCount = 0;
		while (tryCount < maxRetry) {
			tryCount++;
			try {
				String certificateFile = Utils.getHomeDirectory()
				+ File.separator + "exec_agent" + File.separator
				+ "secure" + File.separator + "trustdeliver.jks";
				// These trust store properties are JVM-wide and are set before the default socket
				// factory is asked for a socket, pointing it at a JKS file under the home
				// directory.
				System.setProperty("javax.net.ssl.trustStore", certificateFile);
				System.setProperty("javax.net.ssl.trustStorePassword",
				"<truststore-password>");
				System.setProperty("javax.net.ssl.trustStoreType", "JKS");
				InetSocketAddress endPointAddress = new InetSocketAddress(
						hostName, port);
				SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault()
						.createSocket();
				if (sslSocket == null) {
					return null;
				}
				int timeout = settings.getConnectionTimeout();
				SSLParameters sslParameters = sslSocket.getSSLParameters();
				// With the HTTPS algorithm the handshake also checks that the server certificate
				// matches the host name given.
				sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
				sslSocket.setSSLParameters(sslParameters);
				// A socket whose connect or handshake fails is closed before the exception is
				// rethrown, so the outer catches log it and the next try starts with a new socket.
				try {
					// The timeout from settings limits only the connect, not the handshake.
					sslSocket.connect(endPointAddress, timeout);
					sslSocket.startHandshake();
				} catch (IOException e) {
					sslSocket.close();
					throw e;
				}
				return sslSocket;
			} catch (UnknownHostException e) {
				MessageLogger.sendErrorMessage(moduleName, e);
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				MessageLogger.sendErrorMessage(moduleName, e);
				e.printStackTrace();
			} catch (IOException e) {
				MessageLogger.sendErrorMessage(moduleName, e);
				e.printStackTrace();

			}
		}

		return null;
	}

	public void run() {
		WriterProcess wp = new WriterProcess();
		ReaderProcess rp = new ReaderProcess();
		new Thread(rp).start();
		new Thread(wp).start();
		// First wait until both threads have entered run, so the next loop does not end at once on
		// flags that are still false.
		while (rp.isProcessStarted() == false
				|| wp.isProcessStarted() == false) {
			Utils.sleepForAWhile(10);
		}
		// Stays here while both loops run; once either ends, the socket is closed, which also
		// stops the other from reading or writing on it.
		while (rp.isProcessStarted() == true && wp.isProcessStarted() == true) {
			Utils.sleepForAWhile(10);
		}
		closeSocket();
	}

	private void closeSocket() {
		try {
			clientSocket.close();
		} catch (IOException e) {
			Logger.logMessage(moduleName, e.getMessage(), IConstants.LOGLVL_WARNING);
		}

	}

	/**
	 * Return the started.
	 * 
	 * @return boolean
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * 
	 * @see com.valmera.arx.common.net.IInComingDataListener#onInComingData(java.lang.String)
	 */
	public void onInComingData(String data) {
		fireMessage(data);
	}

	private boolean finishConnect(Socket socket) {
		// createSocket returns a socket that is already connected, so the first call normally
		// returns true.
		Utils.sleepForAWhile(1);
		return socket.isConnected();
		
	}
	
	public boolean OpenConnection(String hostname, int port) {
		this.hostName = hostname;
		this.port = port;
		// Flags are reset so a client closed earlier can be opened again.
		connected = false;
		disconnected = false;
		started = false;
		try {
			clientSocket = createSocket(hostName, port);
			// A null socket from createSocket makes this call throw, which the Exception branch
			// catches, leaving connected false.
			while (!finishConnect(clientSocket)) {}
			connected = true;
			disconnectAsked = false;
			dataManager = new SSLSocketDataManager(clientSocket, settings);
			dataManager.addInComingDataListener(this);
			new Thread(this).start();
			// Waits until a loop has run once so that sendData works as soon as this method
			// returns true.
			do{
				Utils.sleepForAWhile(1);		
			} while(!isStarted());
		} catch (IOException e) {
			MessageLogger.sendErrorMessage(moduleName, e);
			disconnected = true;
		}
		catch(Exception e){
			MessageLogger.sendErrorMessage(moduleName, e);
			disconnected = true;
		}

		return connected;
	}

	public boolean closeConnection() {

		// Only flags are set here; each loop sees disconnected at the top of its next pass and
		// ends, after which run() closes the socket.
		disconnected = true;
		disconnectAsked = true;

		return true;

	}

	public boolean sendData(String data) {
		if (started) {
			return dataManager.sendData(data);
		}

		return false;
	}

}
