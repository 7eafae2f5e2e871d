package com.valmera.exec.arcad;

/**
 * Wrapper class exposing the base executor in this package.
 * 
 * @see com.valmera.arx.arcad.ArcadSQLExecutor
 */
public class ArcadSQLExecutor extends com.valmera.arx.arcad.ArcadSQLExecutor {

	/**
	 * Create an initialized instance of ArcadSQLExecutor
	 * 
	 * @param configurationMessage The configuration message
	 */
	public ArcadSQLExecutor(String configurationMessage) {
		// All configuration handling is left to the base class; this subclass only makes the
		// executor reachable from this package.
		super(configurationMessage);
	}

}
