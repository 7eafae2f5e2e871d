/*
 * Client for request/reply messaging over a socket transport: it sends messages as raw text and
 * turns each incoming string back into a message for its registered listeners. A reply is awaited
 * by registering a FilteredMessageListener, sending, then polling it in pauses of about one
 * millisecond until it reports a match or timeout message, or a given duration runs out. Optional
 * loop listeners run on each polling pass and receive the filter, so they can end the wait early.
 */
package com.valmera.arx.client.net;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.arx.client.factory.ClientCommunicationFactory;
import com.valmera.arx.client.net.socket.SimpleSocketCommunicationClient;
import com.valmera.arx.common.manager.MessageManager;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.connection.DisconnectRequestMessage;
import com.valmera.arx.common.misc.ExecException;
import com.valmera.arx.common.misc.IMessageListener;
import com.valmera.arx.common.misc.Labels;
import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SocketSettings;

import java.util.ArrayList;
import java.util.Iterator;

public class ArcadClientAgent implements IInComingDataListener {

	private boolean verbose = false;

	private ArrayList<IMessageListener> listeners;
	
	AbstractCommunicationClient communicationClient = null;
	
	/**
	 * Reflects only whether the constructor's OpenConnection call succeeded.
	 */
	private boolean connected = false;
	
	private ArrayList<IOnLoopIteration> loopListeners;
	
	public ArcadClientAgent(String application, String userName, String password, String hostname, int port) {
		this(application, userName, password, hostname, port, null);
	}
	
	
	public ArcadClientAgent(String application, String userName, String password, String hostname, int port, SocketSettings settings) {
		listeners = new ArrayList<IMessageListener>();
		loopListeners = new ArrayList<IOnLoopIteration>();
		// When no settings are passed, the factory bean SocketCommunication.settings is used, so
		// ClientCommunicationFactory must be able to supply it.
		if (settings==null) {
			settings = (SocketSettings) ClientCommunicationFactory.getInstance().getBean("SocketCommunication.settings");
		}
		communicationClient = new SimpleSocketCommunicationClient();
		communicationClient.setSettings(settings);
		
		connected = false;
		// The agent subscribes to incoming data only on a successful open; on failure it stays
		// unregistered and isConnected reports false.
		if (communicationClient.OpenConnection(hostname, port)) {
			connected = true;
			communicationClient.addInComingDataListener(this);
		}
	}

	/**
	 * Nothing notifies this private lock object, so the wait acts as a pause of about one
	 * millisecond; an interrupt is swallowed and the pause simply ends.
	 */
	protected void waitForMessage() {
		Object o = new Object();
		try {
			synchronized (o) {
				o.wait(1, 0);
			}
		} catch (InterruptedException e) {
		}
	}

	private String createCommand(IMessage message) {
		return message.getRawValue();
	}

	private synchronized void sendInternalCommand(IMessage message) {
		String command = createCommand(message);
		communicationClient.sendData(command);
	}

	/**
	 * Waits for the first incoming message of any identifier, then discards it and returns null.
	 */
	public IMessage sendMessage(IMessage message) {
		sendMessageAndWaitForReply(message);
		return null;
	}

	public void sendMessageWithNoWait(IMessage message) {
		sendInternalCommand(message);
	}

	public IMessage sendMessageAndWaitForReply(IMessage message) {
		return sendMessageAndWaitForReply(message, null);
	}

	public IMessage sendMessageAndWaitForReply(IMessage message, String replyMessageId) {
		return sendMessageAndWaitForReply(message, replyMessageId, -1, false);
	}
	
	public IMessage sendMessageAndWaitForReply(IMessage message, String replyMessageId, boolean fireLoop) {
		return sendMessageAndWaitForReply(message, replyMessageId, -1, fireLoop);
	}
	
	public IMessage sendMessageAndWaitForReply(IMessage message, String replyMessageId, long duration) {
		return sendMessageAndWaitForReply(message, replyMessageId, duration, false);
	}

	public IMessage sendMessageAndWaitForReply(IMessage message, String replyMessageId, long duration, boolean fireLoop) {
		// The filter is registered before the send so that a reply arriving at once is not missed.
		FilteredMessageListener l = new FilteredMessageListener(replyMessageId);
		addMessageListener(l);
		sendInternalCommand(message);
		// A duration of -1 means no time limit; otherwise it counts wall-clock milliseconds, so
		// 5000 gives up after about five seconds and returns null if nothing matched.
		if (duration==-1) {
			while (!l.isFound()) {
				if (fireLoop) fireLoop(l);
				waitForMessage();
			}
		} else {
			long t = System.currentTimeMillis();
			while (!l.isFound() && System.currentTimeMillis() - t < duration) {
				if (fireLoop) fireLoop(l);
				waitForMessage();
			}
		}
		removeMessageListener(l);
		if (l.getExpectedMessage() != null) {
			return l.getExpectedMessage();
		} else {
			return null;
		}
	}

	public IMessage sendMessageAndWaitForReply(IMessage message, String replyMessageId,
			IMessageListener messageListener) {
		// The extra listener sees every message delivered while waiting. This wait has no time
		// limit, and the finally block unregisters both listeners even if sending throws.
		addMessageListener(messageListener);
		FilteredMessageListener l = new FilteredMessageListener(replyMessageId);
		addMessageListener(l);
		try {
			sendInternalCommand(message);
			while (!l.isFound()) {
				waitForMessage();
			}
			if (l.getExpectedMessage() != null) {
				return l.getExpectedMessage();
			} else {
				return null;
			}
		} finally {
			removeMessageListener(l);
			removeMessageListener(messageListener);
		}
	}

	public void onInComingData(String data) {
		try {
			// A string that MessageManager cannot map gives null; it is logged as an invalid
			// message id and not delivered.
			IMessage message = MessageManager.toMessage(data);
			if (message != null)
				fireMessage(message);
			else {
				MessageLogger.sendErrorMessage("ARX", Labels.resString("msg.error.invalidMessageId"));
			}
		} catch (ExecException e) {
			MessageLogger.sendErrorMessage("ARX", e);
		}
	}

	/**
	 * The disconnect request is sent without waiting for a reply, and then the transport is
	 * closed.
	 */
	public void terminateAgent() {
		sendMessageWithNoWait(new DisconnectRequestMessage());
		communicationClient.closeConnection();
	}

	public void onMessageRecieved(IMessage message) {
		fireMessage(message);
	}

	public void addMessageListener(IMessageListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(IMessageListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public synchronized void fireMessage(IMessage message) {
		synchronized (listeners) {
			Iterator i = listeners.iterator();
			synchronized (i) {
				while (i.hasNext()) {
					Object o = i.next();
					if (o instanceof IMessageListener) {
						IMessageListener l = (IMessageListener) o;
						try {
							l.onMessageRecieved(message);
						} catch (Exception e) {
							// A listener that throws is removed silently and gets no later
							// messages.
							i.remove();
						}
					}
				}
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void addLoopListener(IOnLoopIteration listener) {
		loopListeners.add(listener);
	}

	public void removeLoopListener(IOnLoopIteration listener) {
		loopListeners.remove(listener);
	}

	public synchronized void fireLoop(FilteredMessageListener listener) {
		synchronized (loopListeners) {
			Iterator i = loopListeners.iterator();
			synchronized (i) {
				while (i.hasNext()) {
					Object o = i.next();
					if (o instanceof IOnLoopIteration) {
						IOnLoopIteration l = (IOnLoopIteration) o;
						try {
							l.doOnLoop(listener);
						} catch (Exception e) {
							i.remove();
						}
					}
				}
			}
		}
	}
	
}
