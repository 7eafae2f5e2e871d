package com.valmera.ae.core.utils;

import java.io.File;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/**
 * Base of the singleton factories: reads the bean definitions of the configuration file that the
 * subclass names (a Spring bean file under the home folder) and hands out its beans.
 */
public abstract class AbstractFactory {

	/**
	 * Home folder, the one holding exec_agent/.
	 */
	protected File arcadHomeFolder;

	private DefaultListableBeanFactory beanFactory;

	protected AbstractFactory() {
		String home = Utils.getHomeDirectory();
		// An unset ARCAD_HOME gives an empty path, which File resolves against the working
		// directory.
		arcadHomeFolder = new File(home == null ? "" : home);
		// Called from the base constructor, before subclass fields are set, so
		// getConfigurationFile must not depend on them.
		initialize();
	}

	/**
	 * @return location ("file:" URL) of the bean configuration file, or null when there is none.
	 */
	protected abstract String getConfigurationFile();

	/**
	 * @return the folder holding the configuration of the factory.
	 */
	protected abstract String getExtensionFolder();

	/**
	 * Loads the bean definitions of the configuration file; without a file the factory holds no
	 * bean.
	 */
	protected void initialize() {
		beanFactory = new DefaultListableBeanFactory();
		String configurationFile = getConfigurationFile();
		if (configurationFile != null) {
			new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(configurationFile);
		}
	}

	/**
	 * @return the bean of that id, or null when the configuration has none.
	 */
	public Object getBean(String id) {
		// Checked first because getBean throws for an unknown id instead of returning null.
		if (!beanFactory.containsBean(id)) {
			return null;
		}
		return beanFactory.getBean(id);
	}
}
