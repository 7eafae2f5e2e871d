package com.valmera.arx.common.info;

/**
 * Callback through which LogInfo records are delivered to a consumer.
 */
public interface ILogInfoListener {
	/**
	 * Process the Log information.
	 * 
	 * @param loginfo information.
	 */
	void processLogInfo(LogInfo loginfo);
}
