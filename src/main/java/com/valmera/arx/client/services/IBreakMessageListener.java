package com.valmera.arx.client.services;

import com.valmera.arx.common.ant.BreakMessage;

/**
 * Callback for break messages; the returned string is passed back to the caller.
 */
public interface IBreakMessageListener {

	/**
	 * Does something on message recieved
	 * 
	 * @param message
	 *            The recieved message
	 */
	public String doOnBreakMessage(BreakMessage message);
}
