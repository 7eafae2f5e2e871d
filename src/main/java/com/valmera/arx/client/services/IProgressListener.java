package com.valmera.arx.client.services;

/**
 * The action constants are the values accepted by fireProgressEvent.
 */
public interface IProgressListener {
	public static final int START_PROGRESS = 0;
	public static final int IN_PROGRESS = 1;
	public static final int END_PROGRESS = 2;

	/**
	 * Does something to start the progress
	 * 
	 * @param progressCount
	 */
	public void startProgress(int progressCount);

	/**
	 * Does something to indicate that the progress is being done
	 * 
	 * @param progressCount
	 */
	public void inProgress(int progressCount);

	/**
	 * Does something to end the progress
	 */
	public void endProgress();
}
