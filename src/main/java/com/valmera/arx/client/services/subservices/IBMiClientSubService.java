/*
 * Runs one IBM i command on the remote side: executeCommand logs the command, packs library,
 * command and parameters into a request message, and sends it through the client agent. It then
 * blocks for an "IBMiExecuteCommandResponseMessage" reply and turns it into an int through the
 * inherited processReturnMessage.
 */
package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionRequestMessage;
import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionResponseMessage;
import com.valmera.arx.common.misc.IConstants;

public class IBMiClientSubService extends AbstractClientSubService {

	public IBMiClientSubService(ClientService clientService) {
		super(clientService);
	}
	
	public int executeCommand(String library, String command, String parameters){
		StringBuffer buf = new StringBuffer();
		buf.append("Command : "); 
		// library must be non-null because it is trimmed. A blank library logs "Command : CRTLIB
		// LIB(X)" and "QGPL" logs "Command : QGPL/CRTLIB LIB(X)". The qualified name is only log
		// text; the library itself travels separately in the message.
		if (!library.trim().equals("")) buf.append(library).append("/").append(command);
		else buf.append(command);
		buf.append(" ").append(parameters);
		this.logMessage(buf.toString(), IConstants.LOGLVL_INFO);
		IBMiCommandExecutionRequestMessage message = new IBMiCommandExecutionRequestMessage();
		message.setLibrary(library);
		message.setCommand(command);
		message.setParameters(parameters);
		IBMiCommandExecutionResponseMessage responseMessage = (IBMiCommandExecutionResponseMessage) clientService.getClientAgent().sendMessageAndWaitForReply(message, "IBMiExecuteCommandResponseMessage");
		return processReturnMessage(responseMessage);
	}

}
