package com.valmera.arx.common.factory;

import com.valmera.ae.core.utils.AbstractFactory;

import java.io.File;

/**
 * Singleton created eagerly when the class loads; all callers share this instance through
 * getInstance.
 */
public class EAMessageFactory extends AbstractFactory {

	/**
	 * Module name
	 */
	public static final String MODULE_NAME = "ARX";
	
	private static EAMessageFactory instance = new EAMessageFactory();

	/**
	 * @return path of the message factory configuration file.
	 */
	public String getConfigurationFile() {
		// Returns null rather than a URL when the home folder is absent, so the caller must handle
		// a missing configuration.
		if (arcadHomeFolder.exists()) {
			// The settings file lives in the exec_agent extension folder under the home folder.
			String res = new File(getExtensionFolder(),	"ea-messages-settings.xml").getAbsolutePath();
			// The "file:" prefix turns the absolute path into a URL-style location string.
			return "file:" + res;
		}
		return null;
	}

	/**
	 * @return path of the message factory extension folder.
	 */
	public String getExtensionFolder() {
		return new File(arcadHomeFolder, "exec_agent").getAbsolutePath();
	}

	/**
	 * @return the message factory instance
	 */
	public static EAMessageFactory getInstance() {
		return instance;
	}
}
