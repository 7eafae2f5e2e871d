/*
 * Writes one string per write call to a blocking socket. write stores the string and runs execute,
 * which calls processData to send it through a writer on the socket's output stream. A failure
 * while sending is logged, and execute then closes the socket.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.misc.IConstants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;

public class SimpleSocketDataWriter extends AbstractSimpleSocketDataManager {
	
	String messageToSend ;
	
	public SimpleSocketDataWriter(SocketSettings settings) {
		super(settings);	
	}
	
		
	public void processData(Socket communicationSocket) throws IOException {
        // The text is encoded with the configured charset. flush pushes it out before returning.
        BufferedWriter outGoingData =new BufferedWriter( new OutputStreamWriter(communicationSocket.getOutputStream(), charset));
        
        outGoingData.write(getData());
		outGoingData.flush();
	
		outGoingData = null;		
	}
	

	private ByteBuffer getEncodedData()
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
	
	public void write(String data)
	{
		// The message is kept in a field because processData receives only the socket; processData
		// reads it back through getData.
		messageToSend = data;
		execute();
	}


}
