/*
 * Eagerly created singleton factory that resolves client beans from a settings file in the
 * exec_agent subfolder of the inherited home folder.
 */
package com.valmera.arx.client.factory;

import com.valmera.ae.core.utils.AbstractFactory;
import com.valmera.arx.client.net.AbstractCommunicationClient;

import java.io.File;

public class ClientCommunicationFactory extends AbstractFactory {

	private static ClientCommunicationFactory instance = new ClientCommunicationFactory();

	/**
	 * Returns a file: URL such as file:<home>/exec_agent/client-settings.xml, or null when the
	 * home folder does not exist.
	 */
	public String getConfigurationFile() {
		if (arcadHomeFolder.exists()) {
			String res = new File(getExtensionFolder(), "client-settings.xml").getAbsolutePath();
			return "file:" + res;
		}
		return null;
	}
	
	public String getExtensionFolder() {
		return new File(arcadHomeFolder, "exec_agent").getAbsolutePath();
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	public static ClientCommunicationFactory getInstance() {
		return instance;
	}

	/**
	 * The bean is cast, so the bean configured under communicationClient.id must extend
	 * AbstractCommunicationClient.
	 */
	public AbstractCommunicationClient createCommunicationClient() {
		return (AbstractCommunicationClient) getBean("communicationClient.id");
	}

}
