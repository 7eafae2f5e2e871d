package com.valmera.arx.common.file;

/**
 * Settings required to exchange files transactions.
 */
public class FileSettings {
	
	/**
	 * Default packet size of 6144 octets (0x1800). The setter accepts any int, including zero or
	 * negative values.
	 */
	private int packetSize = 0x1800; // 6144
	/**
	 * Default temporary folder, a Unix-style path; it is replaced only by calling the setter.
	 */
	private String temporaryDirectory = "/tmp";
	
	/**
	 * @return file packet size.
	 */
	public int getPacketSize() {
		return packetSize;
	}
	
	/**
	 * Set the file packet size.
	 * 
	 * @param packetSize packet size in octets.
	 */
	public void setPacketSize(int packetSize) {
		this.packetSize = packetSize;
	}
	
	/**
	 * @return the folder used to store temporary files.
	 */
	public String getTemporaryDirectory() {
		return temporaryDirectory;
	}

	/**
	 * Set the folder used to store temporary files.
	 * @param temporaryDirectory
	 */
	public void setTemporaryDirectory(String temporaryDirectory) {
		this.temporaryDirectory = temporaryDirectory;
	}
}
