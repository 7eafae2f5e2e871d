/*
 * Reads text from a SocketChannel, splits it into messages and hands each message to registered
 * listeners. read runs execute, which passes a fresh buffer to processData. processData reads
 * until a read returns 0 or -1, decodes the bytes and adds them after the text left over from the
 * last call. Text through the last END_OF_MESSAGE marker is split on the XML tag pattern and
 * dispatched, and the remainder waits in bufferData. End of stream cancels the key and closes the
 * channel.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.arx.common.log.Logger;
import com.valmera.arx.common.messages.AbstractMessage;
import com.valmera.arx.common.messages.IMessageConstants;
import com.valmera.arx.common.misc.IConstants;
import com.valmera.arx.common.net.IInComingDataListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketDataReader extends AbstractSocketDataManager {
	private ArrayList<IInComingDataListener> listeners;
	StringBuffer bufferData = new StringBuffer(); 
	/**
	 * Decodes the reads with the configured charset. The bytes of a character cut by the end of a
	 * read stay in pendingBytes and are decoded with the next read.
	 */
	private CharsetDecoder textDecoder = charset.newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private ByteBuffer pendingBytes = ByteBuffer.allocate(0);
	
	public SocketDataReader(SocketSettings settings) {
		super(settings);
		listeners = new ArrayList<IInComingDataListener>();
	}
	
	private String decodeBuffer(ByteBuffer buffer) {
		String text = null;
		try {
			text = decoder.decode(buffer).toString();
		} catch (CharacterCodingException e) {

			Logger.logMessage(moduleName, e, IConstants.LOGLVL_FATAL);
		}
		return text;
	}

	@Override
	public void processData(SocketChannel clientSockChannel, ByteBuffer buffer) throws IOException {
		int length = clientSockChannel.read(buffer) ;
		
		// A return of -1 means the peer closed; cancelling the key stops the selector from
		// choosing it again, and then the channel is closed.
		if(length == -1) {
			key.cancel();
			clientSockChannel.close();
		}
		else if(length > 0) {
			
			StringBuffer temporaryData = new StringBuffer(bufferData.toString());
			
			// Example: with bufferSize 1024 and 1500 bytes waiting, reads may return 1024 and then
			// 476, and a following 0 ends the loop.
			while(length > 0) {
				// flip switches the buffer from filling to draining, so put copies only the bytes
				// just read.
				buffer.flip() ;
				ByteBuffer in = ByteBuffer.allocate(pendingBytes.remaining() + buffer.remaining());
				in.put(pendingBytes).put(buffer).flip();
				CharBuffer s = CharBuffer.allocate(in.remaining());
				// endOfInput false keeps an incomplete trailing sequence in the input buffer,
				// which becomes pendingBytes for the next pass.
				textDecoder.decode(in, s, false);
				pendingBytes = in;
				temporaryData.append(s.flip());
				buffer.clear();
				length = clientSockChannel.read(buffer);
			}
			
			// Complete messages are dispatched; any trailing partial message is kept for the next read
			int l = AbstractMessage.END_OF_MESSAGE.length();
			// Example: for msg1, the marker, then part of msg2, msg1 with its marker goes to
			// analyseData and the part of msg2 is kept; text with no marker is kept whole.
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

	
	protected void analyseData(String data) {
		 // split removes each match of the pattern, so XMLTAG is put back in front of every
		 // non-empty piece; empty pieces are skipped.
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

	/**
	 * Listeners that throw are removed silently after iteration.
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
	
}
