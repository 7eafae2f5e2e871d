package com.valmera.arx.client.services;

import com.valmera.arx.common.messages.IMessage;

/**
 * Listener for the incoming messages handled by the AEClientManager.
 */
public interface IIncomingMessageListener {
	/**
	 * Called once for each message the client manager receives.
	 */
	public void onIncomingMessage(IMessage message);
}
