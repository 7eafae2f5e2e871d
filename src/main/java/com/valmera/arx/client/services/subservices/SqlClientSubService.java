/*
 * Drives one remote SQL connection through request and reply messages sent by the client agent.
 * openConnection stores the connectionId from a successful reply, and executeSQLStatement,
 * selectStatement and selectPreparedStatement refuse to run until it is set; closeConnection
 * clears it again. Successful selects keep their whole reply in dataMessage for getDataMessage.
 * Failures are reported rather than thrown: a non-zero result copies the reply's details into the
 * return message, a missing reply adds a timeout error, and the method returns -1, null or false.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.messages.file.FileInfoListResponseMessage;
import com.valmera.arx.common.messages.file.JdbcLibListRequestMessage;
import com.valmera.arx.common.messages.sql.SQLCloseConnectionRequestMessage;
import com.valmera.arx.common.messages.sql.SQLCloseConnectionResponseMessage;
import com.valmera.arx.common.messages.sql.SQLCreateConnectionRequestMessage;
import com.valmera.arx.common.messages.sql.SQLCreateConnectionResponseMessage;
import com.valmera.arx.common.messages.sql.SQLExecuteCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLExecuteCommandResponseMessage;
import com.valmera.arx.common.messages.sql.SQLPreparedSelectCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandResponseMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.Labels;

import java.util.Properties;

public class SqlClientSubService extends AbstractClientSubService {

	/**
	 * Null means no open connection. It is set only by a successful openConnection and reset only
	 * by a successful closeConnection, so a failed close keeps it.
	 */
	private String connectionId = null;
	/**
	 * Null until the first successful select; a failed select leaves the previous reply in place.
	 */
	private SQLSelectCommandResponseMessage dataMessage = null;
	
	public SqlClientSubService(ClientService clientService) {
		super(clientService);
	}

	public String openConnection(String driverClassName,String url,String username,String password,Properties props) {
		SQLCreateConnectionRequestMessage requestMessage;
		SQLCreateConnectionResponseMessage responseMessage;
		// Returns the existing id without contacting the remote side, so a different driver, url
		// or set of credentials is ignored while a connection is open.
		if (connectionId!=null){
			return connectionId;
		}
		requestMessage = new SQLCreateConnectionRequestMessage(driverClassName, url, username, password, props);
		responseMessage = (SQLCreateConnectionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "SQLCreateConnectionResponseMessage");
		if (responseMessage!=null){
			// Only result 0 counts as success; any other value leaves connectionId null and
			// returns null.
			if (responseMessage.getResult()==0){
				connectionId = responseMessage.getConnectionId();
				return connectionId;
			}else{
				getReturnMessage().fillDetails(responseMessage);
			}
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return null;
	}
	
	public boolean closeConnection(){
		SQLCloseConnectionRequestMessage requestMessage;
		SQLCloseConnectionResponseMessage responseMessage;
		
		// With nothing to close, the method reports success without sending a message.
		if (connectionId==null){
			return true;
		}
		requestMessage = new SQLCloseConnectionRequestMessage();
		requestMessage.setConnectionId(connectionId);
		responseMessage = (SQLCloseConnectionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "SQLCloseConnectionResponseMessage");
		if (responseMessage!=null){
			if (responseMessage.getResult()==0){
				connectionId=null;
				return true;
			}else{
				getReturnMessage().fillDetails(responseMessage);
			}
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return false;
	}
	
	public int executeSQLStatement(String sqlCommand){
		SQLExecuteCommandRequestMessage requestMessage;
		SQLExecuteCommandResponseMessage responseMessage;
		
		// Checked before any message is sent: calling this before openConnection returns -1 with
		// the sql.connectionNotCreated detail.
		if (connectionId==null){
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("sql.connectionNotCreated"));
			return -1;
		}
		requestMessage = new SQLExecuteCommandRequestMessage();
		requestMessage.setCommand(sqlCommand);
		requestMessage.setConnectionId(connectionId);
		responseMessage = (SQLExecuteCommandResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "SQLExecuteCommandResponseMessage");
		if (responseMessage!=null){
			if (responseMessage.getResult()==0){
				// A successful statement that touches no rows returns 0, which stays distinct from
				// the -1 failure value.
				return responseMessage.getAffectedRowCount();
			}else{
				getReturnMessage().fillDetails(responseMessage);
			}
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	public int selectStatement(String sqlCommand){
		SQLSelectCommandRequestMessage requestMessage;
		SQLSelectCommandResponseMessage responseMessage;
		
		if (connectionId==null){
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("sql.connectionNotCreated"));
			return -1;
		}
		requestMessage = new SQLSelectCommandRequestMessage();
		requestMessage.setCommand(sqlCommand);
		requestMessage.setConnectionId(connectionId);
		responseMessage = (SQLSelectCommandResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "SQLSelectCommandResponseMessage");
		if (responseMessage!=null){
			if (responseMessage.getResult()==0){
				// Stored before the row count is returned, so a following getDataMessage yields
				// these rows.
				dataMessage = responseMessage;
				return responseMessage.getRowCount();
			}else{
				getReturnMessage().fillDetails(responseMessage);
			}
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	public int selectPreparedStatement(String sqlCommand, Object[] values){
		SQLPreparedSelectCommandRequestMessage requestMessage;
		SQLSelectCommandResponseMessage responseMessage;
		
		if (connectionId==null){
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("sql.connectionNotCreated"));
			return -1;
		}
		requestMessage = new SQLPreparedSelectCommandRequestMessage();
		requestMessage.setCommand(sqlCommand);
		requestMessage.setConnectionId(connectionId);
		// values are added to the request as parameters; the reply type and handling match
		// selectStatement.
		requestMessage.addParamaters(values);
		responseMessage = (SQLSelectCommandResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "SQLSelectCommandResponseMessage");
		if (responseMessage!=null){
			if (responseMessage.getResult()==0){
				dataMessage = responseMessage;
				return responseMessage.getRowCount();
			}else{
				getReturnMessage().fillDetails(responseMessage);
			}
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}
		return -1;
	}

	/**
	 * Needs no open connection and adds no detail on failure: a missing reply returns null, while
	 * an empty list gives a zero-length array.
	 */
	public FileInfo[] getLibraryList(){
		JdbcLibListRequestMessage requestMessage = new JdbcLibListRequestMessage();
		FileInfoListResponseMessage responseMessage = (FileInfoListResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "InfoFileListResponseMessage");
		if (responseMessage!=null){
			FileInfo[] result = new FileInfo[responseMessage.getList().size()];
			for (int i=0;i<result.length;i++){
				// Each list element is cast to FileInfo as it is copied into the array.
				result[i]=(FileInfo)responseMessage.getList().get(i);
			}
			return result;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the reply of the last successful select, or null if no select has succeeded yet.
	 */
	public SQLSelectCommandResponseMessage getDataMessage(){
		return dataMessage;
	}

}
