package com.valmera.arx.common.info;

/**
 * A file of a server library folder: its name, its size in bytes and its last modification date.
 */
public class FileInfo {

	private String name;

	/**
	 * Bytes as a long, so files over 2 GB fit.
	 */
	private long size;

	/**
	 * Kept as text as set; nothing here parses it.
	 */
	private String lastModified;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
}
