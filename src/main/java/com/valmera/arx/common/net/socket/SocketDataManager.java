/*
 * Pairs an NIO reader and writer on one client SelectionKey and relays messages from the reader to
 * this object's own listeners. sendData queues a string, adds write interest to the key and keeps
 * waking the selector until dataSent is set. writeData drains the queue in order through the
 * writer and then sets dataSent. readData hands the key to the reader and runs one read, waiting
 * while another read is flagged.
 */
package com.valmera.arx.common.net.socket;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.net.IInComingDataListener;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketDataManager implements IInComingDataListener
{
	private SocketDataWriter writer;
	private SocketDataReader reader;
	
	protected Selector selector = null;
	private SelectionKey clientKey = null;
	
	private ArrayList<String> dataToSend = new ArrayList<String>();
	
	private ArrayList<IInComingDataListener> listeners;	
	
	private volatile boolean readInProcess = false;
	/**
	 * sendData clears dataSent and writeData sets it; it is volatile because sendData's wait loop
	 * can end only when another thread running writeData sets it.
	 */
	private volatile boolean dataSent = true;

	public SocketDataManager(SelectionKey key,Selector selector, SocketSettings settings) {
		super();
		this.writer = new SocketDataWriter(settings);
		this.reader = new SocketDataReader(settings);
		this.reader.addInComingDataListener(this);
		this.selector = selector;
		this.clientKey = key;
		listeners = new ArrayList<IInComingDataListener>();
	}
	
	/**
	 * Listeners that throw are removed silently after the loop.
	 */
	private synchronized void fireMessage(String data) {
		ArrayList<IInComingDataListener> toRemove = new ArrayList<IInComingDataListener>();
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof IInComingDataListener) {
				IInComingDataListener l = (IInComingDataListener) o;
				try {
					l.onInComingData(data);
				} catch (Exception e) {
					toRemove.add(l);
				}
			}
		}
		for (IInComingDataListener l : toRemove)
			removeInComingDataListener(l);
	}
	
	public void writeData()
	{
		if (!readInProcess) {
			synchronized (dataToSend) {
				while (dataToSend.size() > 0) {
					
					// The writer takes its channel from the key on each execute, so the key is set
					// before every message.
					writer.setKey(this.clientKey);
					
					writer.write(dataToSend.get(0));
					
					dataToSend.remove(0);
				}
			}
		}
		dataSent=true;
	}
	
	/**
	 * Polls until any read in progress ends before starting this one; one thread reads at a time.
	 */
	public synchronized void readData() {
		if (readInProcess) {
			do {
				Utils.sleepForAWhile(1);
			}while (readInProcess);
		}
		try {
			readInProcess = true;
			reader.setKey(this.clientKey);
			reader.read();
		}finally {
			readInProcess = false;
		}
	}
	

	public boolean sendData(String data) {
		synchronized (dataToSend) {
			dataToSend.add(data);
		}
		// While a read is flagged, the data stays queued and true is returned without changing the
		// key.
		if (!readInProcess) {
			dataSent = false;
			try {
				// The interest bits do not overlap, so adding equals OR-ing: OP_READ 1 plus
				// OP_WRITE 4 gives 5. A cancelled key throws CancelledKeyException, which returns
				// false.
				clientKey.interestOps(SelectionKey.OP_WRITE+SelectionKey.OP_READ);

				// Keep waking the selector until the pending data has been written
				do {
					selector.wakeup();
				} while (!dataSent);
				return true;
			} catch (CancelledKeyException e) {
				return false;
			}
		}
		return true;
	}
	 
	@Override
	public void onInComingData(String data) {
		fireMessage(data);
	}
	
	public SelectionKey getClientKey() {
		return clientKey;
	}

	public void setClientKey(SelectionKey clientKey) {
		this.clientKey = clientKey;
	}

	public void addInComingDataListener(IInComingDataListener listener) {
		listeners.add(listener);
	}
	
	public void removeInComingDataListener(IInComingDataListener listener) {
		listeners.remove(listener);
	}

}
