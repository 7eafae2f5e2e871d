package com.valmera.exec.arcad;

/**
 * Wrapper class exposing the base executor in this package.
 * 
 * @see com.valmera.arx.arcad.ArcadAntExecutor
 */
public class ArcadAntExecutor extends com.valmera.arx.arcad.ArcadAntExecutor {

	/**
	 * Create an initialized instance of ArcadAntExecutor
	 * 
	 * @param configurationMessage The configuration message
	 */
	public ArcadAntExecutor(String configurationMessage) {
		// All configuration handling is left to the base class; this subclass only makes the
		// executor reachable from this package.
		super(configurationMessage);
	}

}
