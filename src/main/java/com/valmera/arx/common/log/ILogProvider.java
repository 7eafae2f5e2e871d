/*
 * Contract that Logger's static methods forward to, each call only once a provider is set.
 */
package com.valmera.arx.common.log;

public interface ILogProvider {
	
	void logMessage(String serviceName, String message, int level);

	void logMessage(String serviceName, Throwable stack, int level);

	void initialize();

	void initializeMessage();

	void finalizeMessage();
}
