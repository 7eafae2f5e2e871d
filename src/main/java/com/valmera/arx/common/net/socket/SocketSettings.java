package com.valmera.arx.common.net.socket;

/**
 * Settings of a socket connection: read buffer size, charset, module name used in the log, number
 * of connection attempts and connection timeout in milliseconds.
 */
public class SocketSettings {

	/**
	 * Bytes per read; a reply exactly this long must still arrive, as ConnectionTest checks.
	 */
	private int bufferSize = 1024;

	/**
	 * Kept as a name, so an unknown charset is not caught by the setter.
	 */
	private String charsetValue = "UTF-8";

	private String moduleName = "ARX";

	/**
	 * Defaults: three attempts, ten-second (10000 ms) timeout.
	 */
	private int maxRetry = 3;

	private int connectionTimeout = 10000;

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public String getCharsetValue() {
		return charsetValue;
	}

	public void setCharsetValue(String charsetValue) {
		this.charsetValue = charsetValue;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
}
