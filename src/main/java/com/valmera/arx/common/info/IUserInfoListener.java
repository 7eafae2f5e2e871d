package com.valmera.arx.common.info;

/**
 * Callback through which UserInfo records are delivered to a consumer.
 */
public interface IUserInfoListener {
	/**
	 * Process the User information.
	 *  
	 * @param userInfo information.
	 */
	void processUserInfo(UserInfo userInfo);
}
