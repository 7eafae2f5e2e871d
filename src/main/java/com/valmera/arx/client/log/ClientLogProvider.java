/*
 * Routes client log output to MessageLogger, mapping the numeric log level to one of three
 * severities and turning a throwable into its stack trace text.
 */
package com.valmera.arx.client.log;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.factory.MessageFactory;
import com.valmera.arx.common.log.ILogProvider;
import com.valmera.arx.common.misc.IConstants;

public class ClientLogProvider implements ILogProvider {

	public void logMessage(String serviceName, String message, int logLevel) {

		// Verbose, info and any unrecognised level all go out as info; only warning and fatal
		// change the severity, and fatal is reported as an error.
		switch (logLevel) {
			case IConstants.LOGLVL_VERBOSE :
				MessageLogger.sendInfoMessage(serviceName, message);
				break;
			case IConstants.LOGLVL_INFO :
				MessageLogger.sendInfoMessage(serviceName, message);
				break;
			case IConstants.LOGLVL_WARNING :
				MessageLogger.sendWarningMessage(serviceName, message);
				break;
			case IConstants.LOGLVL_FATAL :
				MessageLogger.sendErrorMessage(serviceName, message);
				break;
			default :
				MessageLogger.sendInfoMessage(serviceName, message);
				break;
		}

	}

	public void logMessage(String serviceName, Throwable e, int logLevel) {
		logMessage(serviceName, Utils.stackTrace(e), logLevel);
	}

	/**
	 * Calls getInstance only for its side effect, so the message factory singleton exists before
	 * logging starts.
	 */
	public void initialize() {
		MessageFactory.getInstance();
	}

	public void initializeMessage() {
		MessageLogger.initializeMessage();
	}

	public void finalizeMessage() {
		MessageLogger.finalizeMessage();
	}

}
