package com.valmera.arx.common.misc;

import java.util.ResourceBundle;

/**
 * Localised texts of the client, read from the labels resource bundle.
 */
public class Labels {

	/**
	 * Loaded once with the class; a missing bundle makes first use of Labels fail.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.valmera.arx.common.misc.labels");

	/**
	 * @return the text of the key.
	 */
	public static String resString(String key) {
		// An unknown key throws MissingResourceException rather than returning null.
		return bundle.getString(key);
	}
}
