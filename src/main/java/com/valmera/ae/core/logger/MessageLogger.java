package com.valmera.ae.core.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static facade over the installed message logger; without an installed one, a default logger
 * writes through java.util.logging.
 */
public class MessageLogger {

	/**
	 * Starts with the default logger, so the static senders work before any setInstance call.
	 */
	private static MessageLogger instance = new MessageLogger();

	/**
	 * Installs the logger used by the static methods; null puts back the default one.
	 */
	public static void setInstance(MessageLogger logger) {
		// Never left null, so the static senders need no null check.
		instance = (logger == null) ? new MessageLogger() : logger;
	}

	/**
	 * Writes one message of the module at the given level.
	 */
	protected void log(String module, Level level, String message, Throwable t) {
		// The module name is the java.util.logging logger name; a null throwable logs the message
		// alone.
		Logger.getLogger(module).log(level, message, t);
	}

	public static void sendInfoMessage(String module, String message) {
		instance.log(module, Level.INFO, message, null);
	}

	public static void sendInfoMessage(String module, Throwable t) {
		// String.valueOf gives the class name and message of the throwable, or "null" for a null
		// one.
		instance.log(module, Level.INFO, String.valueOf(t), t);
	}

	public static void sendWarningMessage(String module, String message) {
		instance.log(module, Level.WARNING, message, null);
	}

	public static void sendErrorMessage(String module, String message) {
		instance.log(module, Level.SEVERE, message, null);
	}

	public static void sendErrorMessage(String module, Throwable t) {
		instance.log(module, Level.SEVERE, String.valueOf(t), t);
	}

	/**
	 * Initialize the message output.
	 */
	public static void initializeMessage() {
		instance.log("ARX", Level.FINE, "message output initialized", null);
	}

	/**
	 * Finalize the message output: what is buffered is written out.
	 */
	public static void finalizeMessage() {
		// Only the handlers of the root logger are flushed; handlers attached to module loggers
		// are not.
		for (java.util.logging.Handler h : Logger.getLogger("").getHandlers()) {
			h.flush();
		}
	}
}
