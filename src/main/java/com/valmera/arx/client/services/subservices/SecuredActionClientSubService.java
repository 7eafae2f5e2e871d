/*
 * Asks the remote side for a rollback identified by a backup directory and transaction id,
 * blocking for a RollbackResponseMessage. A reply copies its details into the return message and
 * yields its result. No reply is recorded as a timeout error and yields -1. The shorter overloads
 * pass empty strings for the omitted arguments.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.messages.secure.RollbackRequestMessage;
import com.valmera.arx.common.messages.secure.RollbackResponseMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.Labels;

public class SecuredActionClientSubService extends AbstractClientSubService {

	public SecuredActionClientSubService(ClientService clientService) {
		super(clientService);
	}
		
	public int rollback(String backupDirectory,String transactionId){
		RollbackRequestMessage requestMessage = new RollbackRequestMessage(backupDirectory,transactionId);
		RollbackResponseMessage responseMessage = (RollbackResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "RollbackResponseMessage");
		if (responseMessage!=null){
			getReturnMessage().fillDetails(responseMessage);
			return responseMessage.getResult();
		}else{
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
			return -1;
		}
	}
	
	public int rollback(String backupDirectory){
		return rollback(backupDirectory, "");
	}
	
	public int rollback(){
		return rollback("", "");
	}

}
