/*
 * Reads text from a blocking socket, splits it into messages and passes each message to registered
 * listeners. read runs execute, which calls processData. processData reads up to bufferSize bytes,
 * decodes them and adds them after the text left over from the previous call. Text up to the last
 * END_OF_MESSAGE marker is split on the XML tag pattern, and each piece, with the tag put back in
 * front, goes to fireMessage; the rest waits in bufferData. End of stream closes the socket and
 * marks it closed.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.net.IInComingDataListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;

public class SimpleSocketDataReader extends AbstractSimpleSocketDataManager {
	private ArrayList<IInComingDataListener> listeners;
	/**
	 * Holds the text received after the last end-of-message marker; the next processData call
	 * starts its text with it.
	 */
	StringBuffer bufferData = new StringBuffer(); 
	/**
	 * Decodes the reads with the configured charset. The bytes of a character cut by the end of a
	 * read stay in pendingBytes and are decoded with the next read.
	 */
	private CharsetDecoder textDecoder = charset.newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private ByteBuffer pendingBytes = ByteBuffer.allocate(0);
	private boolean conversionNeeded = false;

	
	public SimpleSocketDataReader(SocketSettings settings) {
		super(settings);
		listeners = new ArrayList<IInComingDataListener>();
	}
	/**
	 * Listeners that throw are logged at fatal level and removed after the loop.
	 */
	private synchronized void fireMessage(String incomingdata) {
		ArrayList<IInComingDataListener> toRemove = new ArrayList<IInComingDataListener>();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof IInComingDataListener) {
				IInComingDataListener l = (IInComingDataListener) o;
				try {
					l.onInComingData(incomingdata);
				} catch (Exception e) {
					Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
					toRemove.add(l);
				}
			}
		}
		for (IInComingDataListener l : toRemove)
			removeInComingDataListener(l);
	}
	
	public void read()
	{
		execute();
	}
	
	public void addInComingDataListener(IInComingDataListener listener) {
		listeners.add(listener);
	}
	
	public void removeInComingDataListener(IInComingDataListener listener) {
		listeners.remove(listener);
	}
	
	
	/**
	 * After logging, returns null when the bytes are not valid in the charset.
	 */
	private String decodeBuffer(ByteBuffer buffer) {
		String text = null;
		try {
			text = decoder.decode(buffer).toString();
		} catch (CharacterCodingException e) {
			Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
		}
		return text;
	}


	protected String convert(ByteBuffer buffer, int length)
	{
		
		if (conversionNeeded) {
			
			return decodeBuffer(buffer);
		}
		else {
			return new String (buffer.array(), 0, length) ;
		}
	}
	
	@Override
	public void processData(Socket communicationSocket) throws IOException {

		ByteBuffer buffer= ByteBuffer.allocate(bufferSize);
		BufferedInputStream inComingData = new BufferedInputStream(communicationSocket.getInputStream(), bufferSize) ;
        
        try{
        	
			// Blocks until at least one byte arrives or the stream ends; -1 means the peer closed
			// its side.
			int length = inComingData.read(buffer.array(), 0, bufferSize) ;
			
			if(length == -1) {				
				communicationSocket.close();
				setSocketClosed(true);
			}
			else if(length > 0) {
				StringBuffer temporaryData = new StringBuffer(bufferData.toString());
				
				// A read that fills the whole buffer may mean more is waiting, so it reads again
				// while bytes are available; a short read, or a full one with nothing left, ends
				// the loop. Example: with bufferSize 1024, reads of 1024 then 300 bytes give 1324
				// bytes.
				while(length > 0) {
					// The input holds the carried bytes first, then this read's bytes. Example: 1
					// pending byte plus a 300-byte read gives a 301-byte input, and any unread
					// tail of it becomes pendingBytes.
					ByteBuffer in = ByteBuffer.allocate(pendingBytes.remaining() + length);
					in.put(pendingBytes).put(buffer.array(), 0, length).flip();
					CharBuffer s = CharBuffer.allocate(in.remaining());
					// Malformed or unmappable bytes become the replacement character instead of
					// being reported, and endOfInput false leaves an incomplete trailing sequence
					// unread.
					textDecoder.decode(in, s, false);
					pendingBytes = in;
													
					temporaryData.append(s.flip());
					buffer.clear();
			        if (length != bufferSize || inComingData.available() == 0)
			        	break;
					length = inComingData.read(buffer.array(), 0, bufferSize);
				}
				
				// Complete messages are dispatched; any trailing partial message is kept for the next read
				int l = AbstractMessage.END_OF_MESSAGE.length();
				// Example: for msg1, the marker, then half of msg2, the text through the marker is
				// analysed and the half of msg2 becomes bufferData; with the marker at the very
				// end, bufferData is emptied.
				int i = temporaryData.lastIndexOf(AbstractMessage.END_OF_MESSAGE);
				if (i != -1) {
					if ((i + l) < temporaryData.length()) {
						bufferData = new StringBuffer(temporaryData.substring(i + l, temporaryData.length()));
						temporaryData = new StringBuffer(temporaryData.substring(0, i + l));
					} else
						bufferData = new StringBuffer();
					analyseData(temporaryData.toString());
				}
				else bufferData = new StringBuffer(temporaryData.toString());
			}

          }
		catch(IOException e)
		{
			// Logged, then passed on to execute, which closes the socket.
			Logger.logMessage(moduleName, e.getMessage(), IConstants.LOGLVL_WARNING);
			setSocketClosed(true);
			throw e;
		}
	}
	

	protected void analyseData(String data) {
		 // split removes each match of the pattern, so XMLTAG is put back in front of every
		 // non-empty piece, and an empty piece, such as the one before a match at the start, is
		 // skipped.
		 String[] messages = data.split(IMessageConstants.XMLTAG_PATTERN);
		 
		 for (int i=0; i< messages.length;i++)
		 {
			 if (!messages[i].equals("")) {
				 StringBuffer message = new StringBuffer(IMessageConstants.XMLTAG);
				 message.append(messages[i]);
				 
				 fireMessage(message.toString());
				 message = null;
				 messages[i] = null;
			 }
		 }
	}

	
	
}
