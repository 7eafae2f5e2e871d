/*
 * Base for transports that deliver raw incoming strings to registered listeners; subclasses supply
 * opening, closing and sending, and call fireMessage when data arrives.
 */
package com.valmera.arx.client.net;

import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SocketSettings;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractCommunicationClient {

	private ArrayList<IInComingDataListener> listeners = new ArrayList();

	/**
	 * Socket configuration; ArcadClientAgent sets it before calling OpenConnection.
	 */
	protected SocketSettings settings;

	/**
	 * Listeners are called in registration order; one that throws has its stack trace printed and
	 * is dropped from the list, so it gets no later data.
	 */
	public synchronized void fireMessage(String incomingdata) {
		Iterator i = listeners.iterator();
		synchronized (i) {
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof IInComingDataListener) {
					IInComingDataListener l = (IInComingDataListener) o;
					try {
						l.onInComingData(incomingdata);
					} catch (Exception e) {
						e.printStackTrace();
						i.remove();
					}
				}
			}
		}
	}

	public void addInComingDataListener(IInComingDataListener listener) {
		listeners.add(listener);
	}

	public void removeInComingDataListener(IInComingDataListener listener) {
		listeners.remove(listener);
	}

	public SocketSettings getSettings() {
		return settings;
	}

	public void setSettings(SocketSettings settings) {
		this.settings = settings;
	}
	
	public abstract boolean OpenConnection(String hostname, int port);


	public abstract boolean closeConnection();

	public abstract boolean sendData(String data);

}
