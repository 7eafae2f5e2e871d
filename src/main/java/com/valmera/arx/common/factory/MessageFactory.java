package com.valmera.arx.common.factory;

import com.valmera.ae.core.logger.MessageLogger;
import com.valmera.ae.core.utils.AbstractFactory;

import java.io.File;

public class MessageFactory extends AbstractFactory {

	/**
	 * Created eagerly when the class loads, so initialization follows the base factory's own rules
	 * at class-load time.
	 */
	private static MessageFactory instance = new MessageFactory();

	/**
	 * @return the path of the server configuration file
	 */
	public String getConfigurationFile() {
		// Returns null when the home folder is missing, the same contract as the other factories.
		if (arcadHomeFolder.exists()) {
			String res = new File(getExtensionFolder(), "server-settings.xml").getAbsolutePath();
			return "file:" + res;
		}
		return null;
	}

	/**
	 * @return server extension folder
	 */
	public String getExtensionFolder() {
		return new File(arcadHomeFolder, "exec_agent").getAbsolutePath();
	}
	
	/**
	 * Surcharge de la méthode de base visant a initialiser le MessageLogger
	 */
	@Override
	protected void initialize() {
		super.initialize();

		// Installs the configured bean as the global MessageLogger; a bean of another type fails
		// here with a ClassCastException.
		MessageLogger.setInstance((MessageLogger) getBean("MessageLogger"));
	}

	/**
	 * @return the message factory instance
	 */
	public static MessageFactory getInstance() {
		return instance;
	}
}
