/*
 * Callback interface that is handed each received IMessage.
 */
package com.valmera.arx.common.misc;

import com.valmera.arx.common.messages.IMessage;

public interface IMessageListener{
	public void onMessageRecieved(IMessage message);
}
