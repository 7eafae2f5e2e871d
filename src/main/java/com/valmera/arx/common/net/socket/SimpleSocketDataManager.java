/*
 * Pairs a blocking reader and a blocking writer on one socket and relays what the reader
 * dispatches to this object's own listeners. It registers itself as the reader's listener, so each
 * message read reaches onInComingData and then fireMessage. sendData queues outgoing strings in
 * dataToSend, and writeData writes them in order but skips writing while a read is flagged as in
 * progress. readData and writeData hand the socket to the reader or writer before each use.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.net.IInComingDataListener;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

public class SimpleSocketDataManager implements IInComingDataListener{
	
	protected SimpleSocketDataWriter writer;
	
	private SimpleSocketDataReader reader;
	
	private ArrayList<IInComingDataListener> listeners;		
	
	private volatile boolean readInProcess = false;
	
	
	protected ArrayList<String> dataToSend = new ArrayList<String>();
	
	protected volatile boolean dataSent = true;
	
	protected Socket socket ; 
	
	public SimpleSocketDataManager(Socket socket, SocketSettings settings) {
		super();
		this.socket = socket;
		this.writer = new SimpleSocketDataWriter(settings);
		this.reader = new SimpleSocketDataReader(settings);
		this.reader.addInComingDataListener(this);
		listeners = new ArrayList<IInComingDataListener>();
	}
	
	public SimpleSocketDataReader getReader() {
		return reader;
	}

	/**
	 * A listener that throws is reported and then dropped after the loop, because removing it
	 * while iterating would make the iterator fail.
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
					e.printStackTrace();
					toRemove.add(l);
				}
			}
		}
		for (IInComingDataListener l : toRemove)
			removeInComingDataListener(l);
	}
	
	public void writeData() {
		if (!readInProcess) {
			synchronized (dataToSend) {
				while (dataToSend.size() > 0) {
					writer.setCommunicationSocket(socket);
					// Messages leave in first-in first-out order; the socket is set again for each
					// message, and the message is removed only after write returns.
					writer.write(dataToSend.get(0));
					dataToSend.remove(0);
				}
			}
		}
		dataSent = true;
	}
	
	/**
	 * Polls until any read in progress ends before starting this one; one thread reads at a time.
	 */
	public synchronized void readData() {
		if (readInProcess) {
			do {
				Utils.sleepForAWhile(1);
			} while (readInProcess);
		}
		try {
			readInProcess = true;
			reader.setCommunicationSocket(socket);
			reader.read();
		} finally {
			readInProcess = false;
		}
	}
	
	public boolean sendData(String data) {
		synchronized (dataToSend) {
			dataToSend.add(data);
		}
		// While a read is flagged, the message stays queued until a later writeData call made when
		// no read is running.
		if (!readInProcess) {
			dataSent = false;
		    writeData();
		}
		return true;
	}

	@Override
	public void onInComingData(String data) {
		fireMessage(data);
	}
	

	public void addInComingDataListener(IInComingDataListener listener) {
		listeners.add(listener);
	}
	
	public void removeInComingDataListener(IInComingDataListener listener) {
		listeners.remove(listener);
	}

}
