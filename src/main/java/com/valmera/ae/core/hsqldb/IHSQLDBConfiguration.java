package com.valmera.ae.core.hsqldb;

/**
 * Configuration of the file data base.
 */
public interface IHSQLDBConfiguration {

	/**
	 * @return the module name used in the log.
	 */
	String getModuleName();
}
