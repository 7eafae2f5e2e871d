package com.valmera.ae.core.utils;

/**
 * Standard Base64 text (the alphabet the file transfers use as well).
 */
public class Base64 {

	/**
	 * @return the data encoded in standard, padded Base64 without line breaks.
	 */
	public static String encode(byte[] data) {
		// A null array throws a NullPointerException.
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
