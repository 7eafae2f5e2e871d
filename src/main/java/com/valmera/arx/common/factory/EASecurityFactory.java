/*
 * Supplies one lazily created, shared factory whose configuration is the ea-security-settings.xml
 * file in the exec_agent folder under the inherited home folder.
 */
package com.valmera.arx.common.factory;

import com.valmera.ae.core.utils.AbstractFactory;

import java.io.File;

public class EASecurityFactory extends AbstractFactory {

	/**
	 * Module name
	 */
	public static final String MODULE_NAME = "ARX";

	private static EASecurityFactory instance = null;

	private EASecurityFactory() {
		super();
	}

	/**
	 * @return the singleton instance of the security factory
	 */
	public static synchronized EASecurityFactory getInstance() {
		// Because getInstance is synchronized, concurrent first calls still create only one
		// instance.
		if (instance == null) {
			instance = new EASecurityFactory();
		}
		return instance;
	}

	protected String getConfigurationFile() {
		// Gives a "file:" URL only when the home folder exists, otherwise null.
		if (arcadHomeFolder.exists()) {
			String res = new File(getExtensionFolder(),	"ea-security-settings.xml").getAbsolutePath();
			return "file:" + res;
		}
		return null;
	}

	protected String getExtensionFolder() {
		return new File(arcadHomeFolder, "exec_agent").getAbsolutePath();
	}
}
