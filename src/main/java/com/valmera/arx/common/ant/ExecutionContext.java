package com.valmera.arx.common.ant;

/**
 * Server-side execution context: its identifier and its working directory.
 */
public class ExecutionContext {

	/**
	 * Empty rather than null until set, for both id and path.
	 */
	private String id = "";

	private String path = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
