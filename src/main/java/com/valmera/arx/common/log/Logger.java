package com.valmera.arx.common.log;

/**
 * Static facade: every call is silently dropped until setProvider installs a non-null provider.
 */
public class Logger {
	
	private static ILogProvider instanceProvider = null;

	/**
	 * Log a message in the log package.
	 * 
	 * @param serviceName (Ex : SERVER - ANTAGENT)
	 * @param message
	 * @param level
	 */
	public static void logMessage(String serviceName, String message, int level) {
		// A null provider turns logging into a no-op instead of an error.
		if (instanceProvider != null) instanceProvider.logMessage(serviceName, message, level);
	}
	
	/**
	 * Log a throwable in the Log package.
	 * 
	 * @param serviceName (Ex : SERVER - ANTAGENT)
	 * @param throwable
	 * @param level
	 */
	public static void logMessage(String serviceName, Throwable throwable, int level) {
		if (instanceProvider != null) instanceProvider.logMessage(serviceName, throwable, level);
	}

	/**
	 * Initialize the logger with default implementation.
	 */
	public static void initialize() {
		if (instanceProvider != null) instanceProvider.initialize();
	}
	
	/**
	 * Initialize the message output with default implementation.
	 */
	public static void initializeMessage() {
		if (instanceProvider != null) instanceProvider.initializeMessage();
	}
	
	/**
	 * Finalize message output with default implementation
	 */
	public static void finalizeMessage() {
		if (instanceProvider != null) instanceProvider.finalizeMessage();
	}
	
	/**
	 * Initialize the implementation of the message provider
	 * @param provider
	 */
	public static void setProvider(ILogProvider provider) {
		// Replaces the provider for all callers; passing null switches logging off again.
		instanceProvider = provider;
	}

	
}
