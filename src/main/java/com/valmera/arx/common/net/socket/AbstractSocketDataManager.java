/*
 * Base class for NIO channel readers and writers driven by a SelectionKey. The settings supply
 * buffer size, charset and module name, and an encoder and a decoder are built from the charset.
 * Each execute call allocates a fresh direct buffer of bufferSize bytes, takes the SocketChannel
 * from the key and passes both to processData. On an IOException it logs, closes the channel,
 * calls doOnClosed and sets the closed flag. The key must be set before execute, because execute
 * calls key.channel().
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public abstract class AbstractSocketDataManager {
	int bufferSize = 1024;
	protected String charsetValue = "UTF-8";
	protected String moduleName = "";
	private boolean socketClosed = false;
	protected SelectionKey key = null;
	protected Charset charset = null;
	protected CharsetEncoder encoder;
	protected CharsetDecoder decoder;
	
	
	public AbstractSocketDataManager(SocketSettings settings) {
		super();
		
		this.bufferSize = settings.getBufferSize();
		this.charsetValue = settings.getCharsetValue();
		this.moduleName = settings.getModuleName();
	    this.charset = Charset.forName(charsetValue);
	    this.encoder = charset.newEncoder();
	    this.decoder = charset.newDecoder();
	}
	public SelectionKey getKey() {
		return key;
	}
	public void setKey(SelectionKey key) {
		this.key = key;
	}
	
	public boolean isSocketClosed() {
		return socketClosed;
	}
	public void setSocketClosed(boolean socketClosed) {
		this.socketClosed = socketClosed;
	}
	public void execute()
	{
		ByteBuffer buffer= ByteBuffer.allocateDirect(bufferSize);
		
		// The cast needs the key to belong to a SocketChannel; any other channel type throws
		// ClassCastException.
		SocketChannel clientSockChannel = (SocketChannel)key.channel();
		try {
			processData(clientSockChannel,buffer);

			buffer.clear();
			buffer = null;
		}
		catch (IOException e) {
			try {
				Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
				clientSockChannel.close();
			} catch (IOException e1) {
				Logger.logMessage(moduleName, e1, IConstants.LOGLVL_FATAL);
			} 
			doOnClosed();
			socketClosed=true;
		}
	}
	
	public abstract void processData(SocketChannel clientSockChannel, ByteBuffer buffer) throws IOException;
	
	protected void doOnClosed() {
		
	}
}
