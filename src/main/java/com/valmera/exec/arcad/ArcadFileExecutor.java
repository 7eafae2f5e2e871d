package com.valmera.exec.arcad;

/**
 * Wrapper class exposing the base executor in this package.
 * 
 * @see com.valmera.arx.arcad.ArcadFileExecutor
 */
public class ArcadFileExecutor extends com.valmera.arx.arcad.ArcadFileExecutor {

	/**
	 * Create an initialized instance of ArcadFileExecutor
	 * 
	 * @param configurationMessage The configuration message
	 */
	public ArcadFileExecutor(String configurationMessage) {
		// All configuration handling is left to the base class; this subclass only makes the
		// executor reachable from this package.
		super(configurationMessage);
	}

}
