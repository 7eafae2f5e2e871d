/*
 * Integer codes for connection status and log levels, plus the type names used for string and
 * integer parameters.
 */
package com.valmera.arx.common.misc;

public interface IConstants {
	public static final int STS_ACTIVE 			=0;
	public static final int STS_CONNECTED		=1;
	public static final int STS_AUTHENTIFIED	=2;
	public static final int STS_INEXECUTION		=3;

	public static final int STS_CLOSED = 1;
	public static final String PARAM_TYPESTRING="string";
	public static final String PARAM_TYPEINT="integer";
	/**
	 * Log levels rise with severity, from verbose at 0 to fatal at 3; the socket classes log I/O
	 * failures at fatal and read failures at warning.
	 */
	public static final int LOGLVL_VERBOSE	=0;
	public static final int LOGLVL_INFO		=1;
	public static final int LOGLVL_WARNING	=2;
	public static final int LOGLVL_FATAL	=3;

}
