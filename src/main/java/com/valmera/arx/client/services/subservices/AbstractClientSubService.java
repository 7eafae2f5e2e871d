package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.client.services.IProgressListener;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.MiscExtendedInfoMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.IMessageListener;
import com.valmera.arx.common.misc.Labels;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for client sub-services. It registers itself with the client agent and passes
 * received messages to doOnMessageRecieved.
 */
public abstract class AbstractClientSubService implements IMessageListener {

	private ArrayList<IProgressListener> progressListeners;
	private MiscExtendedInfoMessage returnMessage = new MiscExtendedInfoMessage();

	/** Client service giving access to the client agent */
	protected ClientService clientService = null;

	/**
	 * constructor
	 * 
	 * @param clientService
	 */
	public AbstractClientSubService(ClientService clientService) {
		super();
		progressListeners = new ArrayList<IProgressListener>();
		this.clientService = clientService;
		// Registration happens in the constructor, so a subclass can receive messages before its
		// own constructor has finished.
		this.clientService.getClientAgent().addMessageListener(this);
	}

	/**
	 * @see com.valmera.arx.common.misc.IMessageListener#onMessageRecieved(com.valmera.arx.common.messages.IMessage)
	 */
	public void onMessageRecieved(IMessage message) {
		doOnMessageRecieved(message);
	}

	/**
	 * act on the message recieved
	 * 
	 * @param message
	 */
	protected void doOnMessageRecieved(IMessage message) {

	}

	/**
	 * Adds a listener for the progress bar
	 * 
	 * @param listener
	 */
	public synchronized void addProgressListener(IProgressListener listener) {
		progressListeners.add(listener);
	}

	/**
	 * Removes listener
	 * 
	 * @param listener
	 */
	public synchronized void removeProgressListenerListener(IProgressListener listener) {
		progressListeners.remove(listener);
	}

	/**
	 * Notifies the progress listeners; a listener that fails is removed
	 * 
	 * @param progressCount
	 * @param action
	 */
	public synchronized void fireProgressEvent(int progressCount, int action) {
		// The listener iterator is used so a failing listener can be removed while the list is
		// being walked. Unknown action values notify nobody.
		Iterator i = progressListeners.iterator();
		synchronized (i) {
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof IProgressListener) {
					IProgressListener l = (IProgressListener) o;

					try {
						switch (action) {
						case IProgressListener.START_PROGRESS:
							l.startProgress(progressCount);
							break;
						case IProgressListener.IN_PROGRESS:
							l.inProgress(progressCount);
							break;
						case IProgressListener.END_PROGRESS:
							l.endProgress();
							break;
						}
					} catch (Exception e) {
						// A listener that throws is removed for good and gets no further events.
						i.remove();
					}
				}
			}
		}
	}

	/**
	 * Hook for logging a message; does nothing by default
	 */
	public void logMessage(String message, int logLevel) {
	}

	/**
	 * Translate a return message to a int
	 */
	protected int processReturnMessage(
			MiscExtendedInfoMessage responseMessage) {
		if (responseMessage != null) {

			if (responseMessage.getResult() == 0) {
				return 0;
			} else {
				// Failure details pile up in the shared return message and are not cleared between
				// calls.
				this.getReturnMessage().fillDetails(responseMessage);
				return -1;
			}

		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR,
					Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	/**
	 * Return the returnMessage.
	 * 
	 * @return MiscExtendedInfoMessage
	 */
	public MiscExtendedInfoMessage getReturnMessage() {
		return returnMessage;
	}

	/**
	 * Set the returnMessage.
	 * 
	 * @param returnMessage
	 *            The returnMessage to set
	 */
	public void setReturnMessage(MiscExtendedInfoMessage returnMessage) {
		this.returnMessage = returnMessage;
	}
}
