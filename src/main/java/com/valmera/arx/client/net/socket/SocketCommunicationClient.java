package com.valmera.arx.client.net.socket;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.client.factory.ClientCommunicationFactory;
import com.valmera.arx.client.net.AbstractCommunicationClient;
import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SocketDataManager;
import com.valmera.arx.common.net.socket.SocketSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

public class SocketCommunicationClient extends AbstractCommunicationClient implements Runnable, IInComingDataListener 
{
	private String hostName = null;

	private int port = -1;

	private String moduleName = "ARX-Client";

	SocketDataManager dataManager;

	protected Selector selector = null;

	SelectionKey clientKey = null;

	private SocketChannel socketChannel;

	private volatile boolean disconnected = false;

	private volatile boolean connected = false;

	private volatile boolean disconnectAsked = false;

	private volatile boolean started = false;

	SocketSettings settings = (SocketSettings) ClientCommunicationFactory.getInstance().getBean("SocketCommunication.settings");
		

	/** Etablit une nouvelle connexion TCP et crée la socket pour se connecter au serveur TCP */
	private SocketChannel createSocketChannel(String hostName, int port) throws IOException 
	{
		SocketChannel sChannel = SocketChannel.open();
		sChannel.configureBlocking(false);
		sChannel.connect(new InetSocketAddress(hostName, port));

		try 
		{
			selector = Selector.open();

			// Registers for all valid operations, which includes OP_CONNECT, so the listener loop
			// can finish the connection.
			clientKey = sChannel.register(selector, sChannel.validOps());

			dataManager = new SocketDataManager(clientKey, selector, settings);
			
			dataManager.addInComingDataListener(this);
			
		} 
		catch (IOException e) 
		{
			MessageLogger.sendErrorMessage(moduleName, e);
			IOUtils.closeQuietly(sChannel);
			throw e;
		}
		return sChannel;
	}

	public void run() 
	{
		this.listen();
	}

	private void listen() 
	{
		
		// A close asked for while a key is handled ends the loop even if the flag was reset.
		while (!disconnected && !disconnectAsked) 
		{
			started = true;
			try 
			{
				// select() blocks until a key is ready or closeConnection calls wakeup.
				int count = selector.select();
				if (count == 0)
					continue;
			} 
			catch (IOException e1) 
			{
				MessageLogger.sendErrorMessage(moduleName, e1);
			}
			Iterator it = selector.selectedKeys().iterator();
			while (it.hasNext()) 
			{
				SelectionKey selKey = (SelectionKey) it.next();
				it.remove();
				try 
				{
					// The flag is set ahead of processing, so a disconnect asked for while the key
					// is handled sticks. Otherwise it is reset after the key succeeds.
					disconnected = true;
					processSelectionKey(selKey);
					// Si une deconnexion n'a pas été demandée, on
					// repasse dans l'état connecté.
					if (!disconnectAsked)
						disconnected = false;
				} 
				catch (IOException e) 
				{
					selKey.cancel();
					closeSocket();
					MessageLogger.sendErrorMessage(moduleName, e);
				} 
				catch (CancelledKeyException e1) 
				{
					closeSocket();
					MessageLogger.sendInfoMessage(moduleName, e1);

				}
			}
			selector.selectedKeys().clear();
		}
		closeSocket();
		IOUtils.closeQuietly(selector);
		connected=false;
	}

	private synchronized void processSelectionKey(SelectionKey selKey) throws IOException, CancelledKeyException 
	{

		// Since the ready operations are cumulative, need to check
		// readiness for each operation
		if (selKey.isValid() && selKey.isConnectable()) 
		{
			SocketChannel sChannel = (SocketChannel) selKey.channel();
			boolean success = sChannel.finishConnect();
			if (!success) 
			{
				selKey.cancel();
			}
		}

		if (selKey.isValid() && selKey.isWritable()) 
		{
			// Switches interest to read only after a write, so the selector does not fire again
			// and again on a channel that is always writable.
			selKey.interestOps(SelectionKey.OP_READ);
			dataManager.writeData();
		}

		if (selKey.isValid() && selKey.isReadable()) 
		{
			// After a read, interest goes back to write as well, so that queued outgoing data can
			// be flushed.
			selKey.interestOps(SelectionKey.OP_WRITE|SelectionKey.OP_READ);

			dataManager.readData();
		}
	}

	private void closeSocket() 
	{
		try 
		{
			socketChannel.close();
		} 
		catch (IOException e) 
		{
			MessageLogger.sendErrorMessage(moduleName, e);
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
			socketChannel = createSocketChannel(hostName, port);
			// Busy-waits on the non-blocking connect with no timeout. The listener thread may also
			// call finishConnect on the same key.
			while (!socketChannel.finishConnect())
			{
			}
				
			connected = true;
			disconnectAsked = false;
			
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
			IOUtils.closeQuietly(socketChannel);
			IOUtils.closeQuietly(selector);
		}
		catch (Exception e) 
		{
			MessageLogger.sendErrorMessage(moduleName, e);
			disconnected = true;
			IOUtils.closeQuietly(socketChannel);
			IOUtils.closeQuietly(selector);
		}
		return connected;
	}

	public boolean closeConnection() 
	{
		disconnected = true;
		// On averti que ce n'est pas suite à une deconnexion non demandée.
		disconnectAsked = true;
		// Wakes a select() that is blocked, so the loop sees disconnected without waiting for any
		// traffic.
		this.selector.wakeup();
		return true;
	}
	
	@Override
	public boolean sendData(String data) 
	{
		if (started)
		{
			return dataManager.sendData(data);
		}
		return false;
	}


}
