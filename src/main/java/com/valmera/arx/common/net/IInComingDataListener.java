/*
 * Callback that receives incoming socket data as text; the readers call it once per split message.
 */
package com.valmera.arx.common.net;

public interface IInComingDataListener {
	public void onInComingData(String data);
}
