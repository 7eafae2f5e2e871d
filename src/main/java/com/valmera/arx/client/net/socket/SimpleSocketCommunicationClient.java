/*
 * Connects to a server over a blocking TCP socket and runs a polling loop on a separate thread
 * that moves data through a SimpleSocketDataManager. OpenConnection opens the socket with retries,
 * makes this client the data manager's incoming-data listener, starts the thread and waits until
 * the loop has made its first pass. The loop reads when input is ready, writes on every pass and
 * sleeps briefly, until closeConnection sets disconnected; then it closes the socket. Incoming
 * data reaches the base class listeners through onInComingData.
 */
package com.valmera.arx.client.net.socket;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.net.AbstractCommunicationClient;
import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SimpleSocketDataManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SimpleSocketCommunicationClient extends AbstractCommunicationClient implements Runnable, IInComingDataListener 
{
	private String hostName = null;

	private int port = -1;

	private String moduleName = "ARX-Client";

	SimpleSocketDataManager dataManager;

	Socket clientSocket = null;

	BufferedReader inComingData = null;

	private boolean disconnected = false;

	private boolean connected = false;

	private boolean disconnectAsked = false;

	private boolean started = false;

	/** Etablit une nouvelle connexion TCP et crée la socket pour se connecter au serveur TCP */
	private Socket createSocket(String hostName, int port) throws IOException 
	{
		Socket socket = null;
		int tryCount = 0;
		// Each attempt uses a fresh socket and the configured timeout; failures are logged and
		// retried. After maxRetry failed attempts, or immediately when maxRetry is zero or less,
		// null is returned.
		int maxRetry = this.settings.getMaxRetry();
		while (tryCount < maxRetry) 
		{
			tryCount++;
			try 
			{
				SocketAddress sockAddress = new InetSocketAddress(hostName, port);
				socket = new Socket();
				int timeoutMs = this.settings.getConnectionTimeout();
		        socket.connect(sockAddress, timeoutMs);
				return socket;
			} 
			catch (UnknownHostException e) 
			{
				MessageLogger.sendErrorMessage(moduleName, e);
			} 
			catch (SocketTimeoutException e)
			{
				MessageLogger.sendErrorMessage(moduleName, e);
			} 
			catch (IOException e) 
			{
				MessageLogger.sendErrorMessage(moduleName, e);
			}
		}
		return null;
	}

	public void run() 
	{
		try 
		{
			this.listen();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}


	private void listen() throws IOException 
	{		
		try 
		{
			while (!disconnected) 
			{
				// Set on every pass; OpenConnection spins until it sees it, and sendData refuses
				// data until then.
				started = true;

				// A new reader is wrapped on each pass and used only to test ready(); the data
				// manager does the actual reading.
				inComingData = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				
				if (inComingData.ready())
					dataManager.readData();				
				dataManager.writeData();
				Utils.sleepForAWhile(1L);
			}
		} 
		finally 
		{
	         // Runs even when readData or writeData throws, so the socket is closed and connected
	         // is cleared on any exit.
	         closeSocket();
	         connected=false;
		}	
	}
	

	private void closeSocket() 
	{
		try 
		{
			clientSocket.close();
		} 
		catch (IOException e) 
		{
			Logger.logMessage(moduleName, e.getMessage(), IConstants.LOGLVL_WARNING);
		}
	}

	public boolean isStarted() 
	{
		return started;
	}

	
	public void onInComingData(String data) 
	{
		fireMessage ( data);
	}
	
	private boolean finishConnect(Socket socket) 
	{
		Utils.sleepForAWhile(1L);
		// Socket.connect in createSocket blocks until connected, so this is normally true on the
		// first check.
		return socket.isConnected();
	}


	/**
	 * Ouvre une nouvelle connexion vers le server. 
	 * @param hostname
	 * @param port
	 * @return true si la connexion a réussie. False si une partie de la connexion a échouée.
	 */
	public boolean OpenConnection(String hostname, int port) 
	{
		hostName = hostname;
		this.port = port;
		connected = false;
		disconnected = false;
		started = false;

		try 
		{
			// If every attempt fails, clientSocket is null and finishConnect throws
			// NullPointerException; the generic catch then makes the method return false.
			clientSocket = createSocket(hostName, port);
			while (!finishConnect(clientSocket))
			{
			}
				
			connected = true;
			disconnectAsked = false;
			
			dataManager = new SimpleSocketDataManager(clientSocket, settings);
			dataManager.addInComingDataListener(this);
			
			// The caller and the listener thread share the flags; this call returns only after
			// listen has set started.
			Thread th = new Thread(this);
			th.start();
			// On attend que le thread ai réellement démarré (action synchrone) pour continuer l'operation d'authentification. 
			do
			{
				Utils.sleepForAWhile(1L);
			} while ( !this.isStarted() );
			
		} 
		catch (IOException e) 
		{
			MessageLogger.sendErrorMessage(moduleName, e);
			disconnected = true;
		}
		catch (Exception e) 
		{
			MessageLogger.sendErrorMessage(moduleName, e);
			disconnected = true;
		}
		return connected;
	}

	public boolean closeConnection() 
	{
		// Only flags the loop; listen closes the socket when it next checks disconnected, after
		// its current pass.
		disconnected = true;
		// On averti que ce n'est pas suite à une deconnexion non demandée.
		disconnectAsked = true;
		return true;
	}
	
	@Override
	public boolean sendData(String data) 
	{
		// Returns false until the listener thread has made its first pass.
		if (started)
		{
			return dataManager.sendData(data);
		}
		return false;
	}


}
