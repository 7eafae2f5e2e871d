/*
 * Base class for readers and writers on a blocking java.net.Socket. The constructor takes buffer
 * size, charset name and module name from SocketSettings and builds an encoder and a decoder for
 * that charset. A caller sets the socket, and then execute runs the subclass's processData on it.
 * If processData throws an IOException, execute logs it, closes the socket, calls doOnClosed and
 * sets the closed flag, so execute itself never throws IOException.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public abstract class AbstractSimpleSocketDataManager {
	int bufferSize = 1024;
	protected String charsetValue = "UTF-8";
	protected String moduleName = "";
	private boolean socketClosed = false;
	Socket communicationSocket;
	protected Charset charset = null;
	protected CharsetEncoder encoder;
	protected CharsetDecoder decoder;
	
	
	public AbstractSimpleSocketDataManager(SocketSettings settings) {
		super();
		
		this.bufferSize = settings.getBufferSize();
		this.charsetValue = settings.getCharsetValue();
		this.moduleName = settings.getModuleName();
	    // Charset.forName throws for an unknown or illegal charset name, so a bad setting makes
	    // construction fail.
	    this.charset = Charset.forName(charsetValue);
	    this.encoder = charset.newEncoder();
	    this.decoder = charset.newDecoder();
	}
	public boolean isSocketClosed() {
		return socketClosed;
	}
	public void setSocketClosed(boolean socketClosed) {
		this.socketClosed = socketClosed;
	}
	public void execute()
	{
		try {
			processData(communicationSocket);
		}
		catch (IOException e) {
			try {
				Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
				communicationSocket.close();
			} catch (IOException e1) {
				Logger.logMessage(moduleName, e1, IConstants.LOGLVL_FATAL);
			} 
			doOnClosed();
			socketClosed=true;
		}
	}
	
	public abstract void processData(Socket communicationSocket) throws IOException;
	
	protected void doOnClosed() {
		
	}
	public Socket getCommunicationSocket() {
		return communicationSocket;
	}
	public void setCommunicationSocket(Socket communicationSocket) {
		this.communicationSocket = communicationSocket;
	}
}
