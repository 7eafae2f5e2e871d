/*
 * Sends administration requests for logs, users and orphan reconnection through the client agent
 * and turns each reply into 0 on success or -1 on failure through processReturnMessage. Each
 * request blocks in sendMessageAndWaitForReply until a reply with the named identifier arrives; a
 * null reply yields -1 with a timeout detail. The three selections also pass a listener that
 * receives numbered part messages while the request waits, and hand each part's items to the
 * caller's listener in part order starting at 1. Parts that arrive early are parked in a Hashtable
 * keyed by the part number as a string, and the one expectedIndex counter is shared by all three
 * selections.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.info.ILogInfoListener;
import com.valmera.arx.common.info.IOrphanInfoListener;
import com.valmera.arx.common.info.IUserInfoListener;
import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.info.OrphanInfo;
import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.adm.LogDeletionRequestMessage;
import com.valmera.arx.common.messages.adm.LogResponseMessage;
import com.valmera.arx.common.messages.adm.LogSelectionPartResponseMessage;
import com.valmera.arx.common.messages.adm.LogSelectionRequestMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntOrphanSelectionPartResponseMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntOrphanSelectionRequestMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntReconnectionRequestMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntResponseMessage;
import com.valmera.arx.common.messages.adm.users.UsrAdditionRequestMessage;
import com.valmera.arx.common.messages.adm.users.UsrChangePasswordRequestMessage;
import com.valmera.arx.common.messages.adm.users.UsrDeletionRequestMessage;
import com.valmera.arx.common.messages.adm.users.UsrResponseMessage;
import com.valmera.arx.common.messages.adm.users.UsrSelectionPartResponseMessage;
import com.valmera.arx.common.messages.adm.users.UsrSelectionRequestMessage;
import com.valmera.arx.common.misc.IMessageListener;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sub service to gather all the functions of the administration.
 */
public class AdmClientSubService extends AbstractClientSubService {

	/**
	 * Parked log parts keyed by part number as a string; created anew by each selectLog call.
	 */
	private Hashtable<String, ArrayList> logList = null;
	private Hashtable<String, ArrayList> userList = null;
	private Hashtable<String, ArrayList> orphanList = null;
	/**
	 * Number of the next part to deliver; -1 until a selection sets it to 1.
	 */
	int expectedIndex = -1;
	
	public AdmClientSubService(ClientService clientService) {
		super(clientService);
	}

	/**
	 * Deletes the log entries matching the levels and the date range
	 * 
	 * @param levels
	 * @param minDate
	 * @param minTime
	 * @param maxDate
	 * @param maxTime
	 * @return
	 */
	public int cleanLog(String[] levels, int minDate, int minTime,
	int maxDate, int maxTime) {
		LogDeletionRequestMessage message = new LogDeletionRequestMessage();
		message.setMinDate(minDate);
		message.setMinTime(minTime);
		message.setMaxDate(maxDate);
		message.setMaxTime(maxTime);

		// The levels array is copied into a list because the request takes an ArrayList.
		ArrayList l = new ArrayList();
		for (int i = 0; i < levels.length; i++) {
			l.add(levels[i]);
		}
		message.setLevels(l);

		// Blocks until a reply with identifier LogResponseMessage arrives; a null reply is turned
		// into -1 with a timeout detail.
		LogResponseMessage responseMessage = (LogResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"LogResponseMessage");

		return processReturnMessage(responseMessage);
	}
	/**
	 * Passes each item of the part, cast to LogInfo, to the listener in list order.
	 */
	private void processLogList(ArrayList l,ILogInfoListener listener){
		for(int i=0;i<l.size();i++){
			LogInfo li = (LogInfo) l.get(i);
			listener.processLogInfo(li);
		}
	}
	/**
	 * Example with expectedIndex 1 and parts arriving as 2, 3, 1: parts 2 and 3 are parked, part 1
	 * is delivered, then the loop delivers and removes 2 and 3 and stops at 4, which is absent. A
	 * part number lower than expectedIndex, such as a repeated part, is parked under its own key
	 * and is not delivered.
	 */
	private void processLogPart(LogSelectionPartResponseMessage message,ILogInfoListener listener){
		int index = message.getPartNumber();
		if(index==expectedIndex){
			this.processLogList(message.getList(), listener);
			expectedIndex++;
			// Hashtable.get returns null for a missing key, which ends the drain loop at the first
			// gap.
			ArrayList l = logList.get(String.valueOf(expectedIndex));
			while(l!=null){
				this.processLogList(l, listener);
				logList.remove(String.valueOf(expectedIndex));
				expectedIndex++;
				l = logList.get(String.valueOf(expectedIndex));
			}
		}

		else{
			logList.put(String.valueOf(index), message.getList());
		}

	}
	public int selectLog(String[] levels, int minDate, int minTime,
	int maxDate, int maxTime, int maxSize, 
	final ILogInfoListener logInfoListener) {
		// Table and counter are reset before sending so parts arriving during the wait are matched
		// against this selection only.
		logList = new Hashtable<String, ArrayList>();
		expectedIndex = 1;
		LogSelectionRequestMessage message = new LogSelectionRequestMessage();
		message.setMinDate(minDate);
		message.setMinTime(minTime);
		message.setMaxDate(maxDate);
		message.setMaxTime(maxTime);
		message.setMaxSize(maxSize);

		ArrayList l = new ArrayList();
		for (int i = 0; i < levels.length; i++) {
			l.add(levels[i]);
		}
		message.setLevels(l);
		// The agent may pass other messages to this listener, so only parts whose identifier
		// matches are handled.
		IMessageListener logPartListener = new IMessageListener() {

			public void onMessageRecieved(IMessage message) {
				if (message.getMessageIdentifier().equals("LogSelectionPartResponseMessage")) {
					processLogPart((LogSelectionPartResponseMessage) message,logInfoListener);
				}
			}
		};
		LogResponseMessage responseMessage = (LogResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"LogResponseMessage", logPartListener);

		return processReturnMessage(responseMessage);
	}

	/**
	 * Clear the log
	 * 
	 * @return
	 */
	public int clearLog() {
		// The request is sent with no levels or date range set on it, unlike cleanLog.
		LogDeletionRequestMessage message = new LogDeletionRequestMessage();

		LogResponseMessage responseMessage = (LogResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"LogResponseMessage");

		return processReturnMessage(responseMessage);
	}

	/**
	 * Adds a user
	 * 
	 * @param user
	 * @return
	 */
	public int insertUser(UserInfo user) {

		// The user is passed to the request's constructor; the reply is expected under the
		// identifier UsrResponseMessage.
		UsrAdditionRequestMessage message = new UsrAdditionRequestMessage(user);

		UsrResponseMessage responseMessage = (UsrResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"UsrResponseMessage");
		return processReturnMessage(responseMessage);

	}

	/**
	 * Removes a user
	 * 
	 * @param user
	 * @return
	 */
	public int removeUser(UserInfo user) {

		UsrDeletionRequestMessage message = new UsrDeletionRequestMessage(user);

		UsrResponseMessage responseMessage = (UsrResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"UsrResponseMessage");
		return processReturnMessage(responseMessage);
	}

	/**
	 * Change the password of a user
	 * 
	 * @param user
	 * @return
	 */
	public int changeUserpassword(UserInfo user) {

		UsrChangePasswordRequestMessage message = new UsrChangePasswordRequestMessage(
				user);

		UsrResponseMessage responseMessage = (UsrResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"UsrResponseMessage");
		return processReturnMessage(responseMessage);

	}
	private void processUserList(ArrayList l,IUserInfoListener listener){
		for(int i=0;i<l.size();i++){
			UserInfo ui = (UserInfo) l.get(i);
			listener.processUserInfo(ui);
		}
	}
	/**
	 * Same ordering scheme as processLogPart, using userList and the shared expectedIndex.
	 */
	private void processUserPart(UsrSelectionPartResponseMessage message,IUserInfoListener listener){
		int index = message.getPartNumber();
		if(index==expectedIndex){
			this.processUserList(message.getList(), listener);
			expectedIndex++;
			ArrayList l = userList.get(String.valueOf(expectedIndex));
			while(l!=null){
				this.processUserList(l, listener);
				userList.remove(String.valueOf(expectedIndex));
				expectedIndex++;
				l = userList.get(String.valueOf(expectedIndex));
			}
		}

		else{
			userList.put(String.valueOf(index), message.getList());
		}

	}
	/**
	 * Finds the users
	 * 
	 * @param userInfoListener
	 * @return
	 */
	public int selectUsers(final IUserInfoListener userInfoListener) {
		// Reset before the request so earlier parts or counts do not affect this selection.
		userList = new Hashtable<String, ArrayList>();
		expectedIndex = 1;
		UsrSelectionRequestMessage message = new UsrSelectionRequestMessage();
		IMessageListener userPartListener = new IMessageListener() {

			public void onMessageRecieved(IMessage message) {
				if (message.getMessageIdentifier().equals("UsrSelectionPartResponseMessage")) {
					processUserPart((UsrSelectionPartResponseMessage) message, userInfoListener);
				}
			}
		};
		UsrResponseMessage responseMessage = (UsrResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"UsrResponseMessage", userPartListener);

		return processReturnMessage(responseMessage);
	}
	private void processOrphanList(ArrayList l,IOrphanInfoListener listener){
		for(int i=0;i<l.size();i++){
			OrphanInfo oi = (OrphanInfo) l.get(i);
			listener.processOrphanInfo(oi);
		}
	}
	/**
	 * Same ordering scheme as processLogPart, using orphanList and the shared expectedIndex.
	 */
	private void processOrphanPart(RcntOrphanSelectionPartResponseMessage message,IOrphanInfoListener listener){
		int index = message.getPartNumber();
		if(index==expectedIndex){
			this.processOrphanList(message.getList(), listener);
			expectedIndex++;
			ArrayList l = orphanList.get(String.valueOf(expectedIndex));
			while(l!=null){
				this.processOrphanList(l, listener);
				orphanList.remove(String.valueOf(expectedIndex));
				expectedIndex++;
				l = orphanList.get(String.valueOf(expectedIndex));
			}
		}

		else{
			orphanList.put(String.valueOf(index), message.getList());
		}

	}
	/**
	 * Finds the orphans
	 * 
	 * @param orphanInfoListener
	 * @return
	 */
	public int selectOrphans(final IOrphanInfoListener orphanInfoListener) {

		// Reset before the request so earlier parts or counts do not affect this selection.
		orphanList = new Hashtable<String, ArrayList>();
		expectedIndex = 1;
		RcntOrphanSelectionRequestMessage message = new RcntOrphanSelectionRequestMessage();
		IMessageListener orphanPartListener = new IMessageListener() {

			public void onMessageRecieved(IMessage message) {
				if (message.getMessageIdentifier().equals("RcntOrphanSelectionPartResponseMessage")) {
					processOrphanPart((RcntOrphanSelectionPartResponseMessage) message, orphanInfoListener);
				}
			}
		};
		RcntResponseMessage responseMessage = (RcntResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"RcntResponseMessage", orphanPartListener);

		return processReturnMessage(responseMessage);
	}

	/**
	 * Reconnects an orphan
	 * 
	 * @param agentId
	 * @param serviceId
	 * @return
	 */
	public int reconnection(String agentId, String serviceId) {
		// The agent and service ids are copied into the request; the reply is expected under the
		// identifier RcntResponseMessage, as for the orphan selection.
		RcntReconnectionRequestMessage message = new RcntReconnectionRequestMessage();
		message.setAgentId(agentId);
		message.setServiceId(serviceId);
		RcntResponseMessage responseMessage = (RcntResponseMessage) clientService
		.getClientAgent().sendMessageAndWaitForReply(message,
				"RcntResponseMessage");

		return processReturnMessage(responseMessage);
	}

}
