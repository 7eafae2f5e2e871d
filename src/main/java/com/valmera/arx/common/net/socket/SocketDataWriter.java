/*
 * Sends one string per write call on the key's SocketChannel: write stores the string and runs
 * execute, which calls processData to encode it with the configured charset and write the bytes.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;

public class SocketDataWriter extends AbstractSocketDataManager {
	
	String messageToSend ;
	
	public SocketDataWriter(SocketSettings settings) {
		super(settings);	
	}
	
	public void processData(SocketChannel clientSockChannel, ByteBuffer buffer) throws IOException {

		// Encodes messageToSend with the configured charset; text that cannot be encoded is
		// logged by writeData and not sent.
		ByteBuffer bufferToWrite = writeData();
		if (bufferToWrite == null)
			return;
	    // A channel write may send only part of the buffer, so the loop repeats until no bytes
	    // remain. A negative count becomes an IOException, which execute handles by closing the
	    // channel.
	    while(bufferToWrite.hasRemaining()) {
	      int len = clientSockChannel.write(bufferToWrite) ;
	      if( len < 0){
	        throw new IOException() ;
	      }
	    }
	    
	    bufferToWrite.clear();
	    bufferToWrite = null;
	}
	

	public ByteBuffer writeData()
	{
        ByteBuffer buff; 
		try {
            buff = encoder.encode(CharBuffer.wrap(getData()));
		} catch (CharacterCodingException e) {
			buff = null;
			Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
		}
		return buff;
	}

	private String getData() {
		return messageToSend;
	}
	
	public void write(String data) {
		messageToSend = data;
		execute();
	}
}
