package com.valmera.arx.common.info;

/**
 * Callback through which OrphanInfo records are delivered to a consumer.
 */
public interface IOrphanInfoListener {
	/**
	 *  Process the Orphan Information.
	 *  
	 * @param orphaninfo information.
	 */
	void processOrphanInfo(OrphanInfo orphaninfo);
}
