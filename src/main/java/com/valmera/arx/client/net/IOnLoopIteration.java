/*
 * Callback run on each polling pass while the agent waits for a reply.
 */
package com.valmera.arx.client.net;

public interface IOnLoopIteration {

	public void doOnLoop(FilteredMessageListener listener);
}
