package com.valmera.arx.client.services.subservices;

import com.valmera.arx.client.net.ArcadClientAgent;
import com.valmera.arx.client.net.FilteredMessageListener;
import com.valmera.arx.client.net.IOnLoopIteration;
import com.valmera.arx.client.services.ClientService;
import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.messages.ant.AntAlreadyRespondedMessageRequestMessage;
import com.valmera.arx.common.messages.ant.AntAlreadyRespondedMessageResponseMessage;
import com.valmera.arx.common.messages.ant.AntCloseContextRequestMessage;
import com.valmera.arx.common.messages.ant.AntCloseContextResponseMessage;
import com.valmera.arx.common.messages.ant.AntCreateContextRequestMessage;
import com.valmera.arx.common.messages.ant.AntCreateContextResponseMessage;
import com.valmera.arx.common.messages.ant.AntInProgressRequestMessage;
import com.valmera.arx.common.messages.ant.AntInProgressResponseMessage;
import com.valmera.arx.common.messages.ant.AntRequestPendingRequestMessage;
import com.valmera.arx.common.messages.ant.AntRequestPendingResponseMessage;
import com.valmera.arx.common.messages.ant.AntScriptExecuteRequestMessage;
import com.valmera.arx.common.messages.ant.AntScriptExecuteResponseMessage;
import com.valmera.arx.common.messages.ant.AntSendResponseRequestMessage;
import com.valmera.arx.common.messages.file.AntLibListRequestMessage;
import com.valmera.arx.common.messages.file.FileInfoListResponseMessage;
import com.valmera.arx.common.messages.std.TimeoutMessage;
import com.valmera.arx.common.messages.std.ValidationDetail;
import com.valmera.arx.common.misc.Labels;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AntClient sub service implementation.
 * Allows to make actions related to ant (creating context, executing ant script...).
 *
 */
public class AntClientSubService extends AbstractClientSubService
{
	boolean contextCreated = false;
	ExecutionContext context = null;

	private boolean synchronousAction = true;
	private Properties returnProperties = null;
	
	/**
	 * Instanciates a new AntClientSubService. 
	 * 
	 * @param clientService core service.
	 */
	public AntClientSubService(ClientService clientService) {
		super(clientService);
	}
	
	/**
	 * Creates an execution context on the server, or returns the current one
	 * if it already exists.
	 * 
	 * @return the execution context, or null if it could not be created.
	 */
	public ExecutionContext createExecutionContext()
	{
		// Returns the existing context without contacting the server, so repeated calls share one
		// context until closeExecutionContext succeeds.
		if(context != null)
			return context;
		AntCreateContextRequestMessage requestMessage = new AntCreateContextRequestMessage();
		AntCreateContextResponseMessage responseMessage = (AntCreateContextResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "AntCreateContextResponseMessage");

		if (responseMessage != null) {
			// A result of 0 means success. Any other value leaves the context unset and copies the
			// server's details into the return message.
			if (responseMessage.getResult() == 0) {
				contextCreated = true;
				context = responseMessage.getContext();
				return context;
			} else {
				getReturnMessage().fillDetails(responseMessage);
			}
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}

		return null;
	}

	/**
	 * Asks the server whether a script execution is in progress in the given context.
	 * 
	 * @param context the execution context to check.
	 * @return 0 if an execution is in progress, 1 if not, 2 if no response was received,
	 * 3 if the context is null.
	 */
	public int inProgress(ExecutionContext context) {
		AntInProgressResponseMessage responseMessage;
		if (context != null) {
			AntInProgressRequestMessage requestMessage = new AntInProgressRequestMessage(context);
			// Uses the separate checker agent with a 10 s limit so polling does not go through the
			// agent busy waiting for the script's reply.
			responseMessage = (AntInProgressResponseMessage)clientService.getClientAgentChecker().sendMessageAndWaitForReply(requestMessage, "AntInProgressResponseMessage", 10000);

			if (responseMessage != null) {
				if (responseMessage.getResult() == 0) {
					return 0;
				} else {
					return 1;
				}
			} else {
				return 2;
			}
		} else {
			return 3;
		}
	}

	/**
	 * Closes the current execution context on the server.
	 * 
	 * @return true if no context is open any more, false if the closing failed.
	 */
	public boolean closeExecutionContext()
	{
		// Nothing open counts as closed, so calling this twice is harmless.
		if(context == null)
			return true;
		AntCloseContextRequestMessage requestMessage = new AntCloseContextRequestMessage(context);
		AntCloseContextResponseMessage responseMessage = (AntCloseContextResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "AntCloseContextResponseMessage");

		if (responseMessage != null) {
			if (responseMessage.getResult() == 0) {
				// Cleared only on a successful close; after a failure or timeout the context stays
				// set and can be closed again.
				context = null;
				contextCreated = false;
				return true;
			} else {
				getReturnMessage().fillDetails(responseMessage);
			}
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
		}

		return false;
	}

	private class LoopListener implements IOnLoopIteration {
		private long startTime = System.currentTimeMillis();
		private long listenerDelay;
		private long timeOutDelay;
		private ExecutionContext context;
		private boolean executionFinished = false;
		
		/**
		 * @param listenerDelay the delay where the loop listener will be activated.
		 * @param timeOutDelay the time out delay the client will accept after the execution is finished but the response not received.
		 * @param context the ExecutionContext parameter of the method checking the execution state.
		 */
		public LoopListener(long listenerDelay, long timeOutDelay, ExecutionContext context)
		{
			this.listenerDelay = listenerDelay;
			this.timeOutDelay = timeOutDelay;
			this.context = context;
		}
		
		/**
		 * @return true if the execution is finished.
		 */
		public boolean isExecutionFinished()
		{
			return executionFinished;
		}
		
		
		/**
		 * This listener check after the listenerDelay if the current action is finished.
		 * If it is, it sends back a TimeoutMessage when the time out delay has elapsed.
		 */
		@Override
		public void doOnLoop(FilteredMessageListener listener) {
			
			long currentTime = System.currentTimeMillis();
			
			// Once the server reports the end, only the grace delay is waited out; the server is
			// not polled again.
			if(executionFinished)
			{
				if(currentTime - startTime > timeOutDelay)
					listener.onMessageRecieved(new TimeoutMessage());
			}
			else if(currentTime - startTime > listenerDelay)
			{
				// 0 means still running, 1 finished, 2 no reply from the checker agent. 3 (null
				// context) is ignored, so the loop just keeps waiting.
				switch(inProgress(context))
				{
					case 0:
						executionFinished = false;
						break;
					case 1:
						executionFinished = true;
						break;
					case 2:
						// A lost checker connection ends the wait with a timeout only if
						// reconnecting fails.
						boolean reconnect = clientService.reconnectClientChecker();
						if(!reconnect)
							listener.onMessageRecieved(new TimeoutMessage());
						break;
				}
				// Restarts the window after every poll. After a "finished" answer this is the
				// point the 120 s grace delay is measured from.
				startTime = currentTime;
			}
		}
	}
	
	private abstract class MessageBreakListener implements IOnLoopIteration {
		//referencing the context used checked for pending messages
		private ExecutionContext context;
		
		//period for checking pending messages
		private int period = -1;
		
		private long startTime = System.currentTimeMillis();
		
		/**
		 * @param context The context of execution.
		 * @param interval The interval between the request for break messages.
		 */
		public MessageBreakListener(ExecutionContext context, int interval)
		{
			this.context = context;
			this.period = interval;
		}
		
		/**
		 * Asks the server for a pending message and, if there is one, handles it
		 * while checking in the background whether it was already responded to.
		 * 
		 * @param executionContext current execution context
		 */
		public void callBack(ExecutionContext executionContext) {
			AntRequestPendingResponseMessage rm = existsRequestedMessagePending(context);
			if (rm != null && rm.getRequestedMessage() != null) {
				// The break message may be answered elsewhere while doOnBreakMessage blocks. This
				// task polls for that and then answers "processed" through the waiter agent.
				AlreadyRespondedCheckerTask alreadyRespondedCheckerTask = new AlreadyRespondedCheckerTask(context) {
					@Override
					public void doOnAlreadyResponded(ExecutionContext context, AntAlreadyRespondedMessageResponseMessage rm) {
						BreakMessage breakMessage = rm.getRequestedMessage();
						noLongerWaitingForResponse(breakMessage);
						sendResponseToMessageBreak(clientService.getClientAgentWaiter(), context, BreakMessage.RESPONSE_PROCESSED);
					}};
				Timer timer = new Timer();
				// First check after 1 s, then every 2 s. The timer is cancelled as soon as
				// doOnBreakMessage returns, so no check outlives the handling of this message.
				timer.schedule(alreadyRespondedCheckerTask, 1000, 2000);
				doOnBreakMessage(rm);
				// Stops the timer thread even when no already-responded answer ever came.
				timer.cancel();
			}
			
		}
		
		/**
		 * @param rm the response holding the break message to process.
		 */
		public abstract void doOnBreakMessage(AntRequestPendingResponseMessage rm);
		
		
		
		/**
		 * Tells whether the period since the last request has elapsed.
		 * 
		 * @return true if a new request must be made.
		 */
		private boolean requestNeeded()
		{
			boolean request = true;
			// do not make requests before the period is elapsed.
			if (period != -1) {
				long currentTime = System.currentTimeMillis();
				// The time base moves only when a request is allowed, so requests are spaced at
				// least one period apart.
				if((currentTime - startTime) > period)
					startTime = currentTime;
				else
					request = false;
			}
		
			return request;
		}
		

		/* (non-Javadoc)
		 * @see com.valmera.arx.client.net.IOnLoopIteration#doOnLoop(com.valmera.arx.client.net.FilteredMessageListener)
		 */
		@Override
		public void doOnLoop(FilteredMessageListener listener) {
		
			if(requestNeeded())
				callBack(context);
		}
	}
	
	private abstract class AlreadyRespondedCheckerTask extends TimerTask {
		
		private ExecutionContext context;
		
		public AlreadyRespondedCheckerTask(ExecutionContext context)
		{
			this.context = context;
		}
		
		/* (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run() {
			// Each run blocks for up to 10 s on the waiter agent, which may delay later runs of
			// the same timer.
			AntAlreadyRespondedMessageResponseMessage rm = isAlreadyRespondedMessage(context);
			if(rm != null)
			{
				doOnAlreadyResponded(context, rm);
				// Cancelled after the first positive answer so the response is sent only once.
				cancel();
			}
		}
		
		/**
		 * @param rm the already responded message.
		 */
		public abstract void doOnAlreadyResponded(ExecutionContext context, AntAlreadyRespondedMessageResponseMessage rm);
	}
	
	/**
	 * send the request and check if the message has already been responded to.
	 * @param context current execution context
	 * @return the AntAlreadyRespondedMessageResponseMessage object or null.
	 */
	public AntAlreadyRespondedMessageResponseMessage isAlreadyRespondedMessage(ExecutionContext context) {
		AntAlreadyRespondedMessageResponseMessage responseMessage;
		if(context != null) {
			AntAlreadyRespondedMessageRequestMessage requestMessage = new AntAlreadyRespondedMessageRequestMessage(context);
			// Like existsRequestedMessagePending, a non-zero result and no reply both give null,
			// which the timer task reads as "not yet responded".
			responseMessage = (AntAlreadyRespondedMessageResponseMessage) clientService.getClientAgentWaiter().sendMessageAndWaitForReply(requestMessage, "AntAlreadyRespondedMessageResponseMessage", 10000);
			
			if (responseMessage != null) {
				if (responseMessage.getResult() == 0) {
					return responseMessage;
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * @param context current execution context
	 * @return filled message if the requested message was pending, null if not and if the context is null
	 */
	public AntRequestPendingResponseMessage existsRequestedMessagePending(ExecutionContext context) {
		AntRequestPendingResponseMessage responseMessage;
		if (context != null) {
			AntRequestPendingRequestMessage requestMessage = new AntRequestPendingRequestMessage(context);
			// Goes through the messager agent with a 10 s limit. A non-zero result or no reply
			// both return null, so "nothing pending" and "server unreachable" look the same to the
			// caller.
			responseMessage = (AntRequestPendingResponseMessage)clientService.getClientAgentMessager().sendMessageAndWaitForReply(requestMessage, "AntRequestPendingResponseMessage", 10000);
			
			if (responseMessage != null) {
				if (responseMessage.getResult() == 0) {
					return responseMessage;
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
	private void sendResponseToMessageBreak(ArcadClientAgent client, ExecutionContext context, String response)
	{
		AntSendResponseRequestMessage requestMessage = new AntSendResponseRequestMessage(context);
		requestMessage.setResponse(response);
		client.sendMessageAndWaitForReply(requestMessage, "AntSendResponseResponseMessage", true);
	}
	
	/**
	 * Hook called when a break message was already answered elsewhere. It does nothing here and is
	 * meant to be overridden.
	 */
	public void noLongerWaitingForResponse(BreakMessage breakMessage) {}
	
	public String respondToBreakMessage(BreakMessage breakMessage) {
		String response = breakMessage.getDefaultResponse();
		if (response == null) {
			// Used when the break message has no default response.
			response = BreakMessage.RESPONSE_SKIP;
		}
		return response;
	}

	/**
	 * Executes an Ant script.
	 * 
	 * @param buildFile the build file to execute.
	 * @param target the target to run, null for the default one.
	 * @param props the properties passed to the script.
	 * @param sysProps the system properties passed to the script.
	 * @param returnProps the properties to read back after the execution; filled with the returned values.
	 * @param basedir the base directory, null for the context path.
	 * @return the result of the execution ( 0 == ok ; other == error occurred )
	 */
	public int executeAntScript(String buildFile, String target, Properties props, Properties sysProps, Properties returnProps, String basedir)
	{
		if(context != null)
		{
			AntScriptExecuteRequestMessage message = new AntScriptExecuteRequestMessage(context);
			message.setContext(context);
			message.setBuildFile(buildFile);

			if (basedir == null) {
				// The base directory defaults to the context's path on the server.
				message.setBaseDir(context.getPath());
			} else {
				message.setBaseDir(basedir);
			}
			// A null target is sent as an empty string, which the parameter docs treat as the
			// default target.
			message.setTarget(target == null? "" : target);
			
			if (props != null) {
				message.setProperties(props);
			}
			if (sysProps != null) {
				message.setSystemProperties(sysProps);
			}
			if (returnProps != null) {
				message.setReturnProperties(returnProps);
			}

			if (synchronousAction) {
				// Poll for the execution state after 10 s and report a timeout 120 s after the
				// server says it is finished. The break-message check runs every 1 s, so a script
				// waiting on an answer is not left blocked.
				LoopListener loopListener = new LoopListener(10000, 120000, context);
				MessageBreakListener messageBreakListener = new MessageBreakListener(context, 1000) {
					@Override
					public void doOnBreakMessage(AntRequestPendingResponseMessage rm) {
						BreakMessage breakMessage = rm.getRequestedMessage();
						String response = respondToBreakMessage(breakMessage);
						sendResponseToMessageBreak(clientService.getClientAgentMessager(), context, response);
				}};
				clientService.getClientAgent().addLoopListener(loopListener);
				clientService.getClientAgent().addLoopListener(messageBreakListener);
				AntScriptExecuteResponseMessage responseMessage = (AntScriptExecuteResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(message, "AntScriptExecuteResponseMessage", true);
				// Read before the listeners are removed. A missing response still counts as
				// success when the server had already reported the execution finished.
				boolean executionFinished = loopListener.isExecutionFinished();
				clientService.getClientAgent().removeLoopListener(loopListener);
				clientService.getClientAgent().removeLoopListener(messageBreakListener);
				if (responseMessage != null) {
					// Kept whole so getReturnProperties can expose values the caller did not ask
					// for. It is only replaced when a response arrives.
					returnProperties = responseMessage.getReturnProperties();
					if (returnProps != null) {
						Enumeration e = returnProps.propertyNames();
						while (e.hasMoreElements()) {
							String key = (String)e.nextElement();
							// Only keys the caller put in returnProps are copied back. Keys whose
							// value was not returned keep the caller's original value.
							if (returnProperties.get(key) != null) {
								returnProps.setProperty(key, (String)returnProperties.get(key));
							}
						}
					}
					getReturnMessage().fillDetails(responseMessage);
					return responseMessage.getResult();
				} else {
					// The loop listener saw the execution end but no response came within its
					// grace delay, so the run is taken as successful with no return properties.
					if(executionFinished)
					{
						getReturnMessage().fillDetails(responseMessage);
						return 0;
					}else
						getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("net.info.timeoutError"));
				}
			} else {
				// Fire-and-forget: no reply is awaited, so the method falls through and returns -1
				// even when the send succeeded.
				clientService.getClientAgent().sendMessage(message);
			}
		} else {
			getReturnMessage().addDetail(ValidationDetail.MSGTTYPE_ERROR, Labels.resString("exec.error.executionContextNotAvailable"));
		}
		// Reached on a missing context, on a timeout without a finished execution, and after an
		// asynchronous send.
		return -1;
	}

	/**
	 * Requests the list of Ant libraries from the server.
	 * 
	 * @return list of library files, or null if no response was received.
	 */
	public FileInfo[] getLibraryList()
	{
		AntLibListRequestMessage requestMessage = new AntLibListRequestMessage();
		FileInfoListResponseMessage responseMessage = (FileInfoListResponseMessage)clientService.getClientAgent().sendMessageAndWaitForReply(requestMessage, "InfoFileListResponseMessage");

		if (responseMessage != null) {
			// The size is read once and each element cast to FileInfo. The reply is awaited under
			// the name "InfoFileListResponseMessage".
			FileInfo[] result = new FileInfo[responseMessage.getList().size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = (FileInfo)responseMessage.getList().get(i);
			}
			return result;
		}
		return null;
	}

	public Properties getReturnProperties() {
		return returnProperties;
	}

	public boolean isSynchronousAction() {
		return synchronousAction;
	}

	public void setSynchronousAction(boolean synchronousAction) {
		this.synchronousAction = synchronousAction;
	}

	public ExecutionContext getContext() {
		return context;
	}

	public boolean isContextCreated() {
		return contextCreated;
	}
}
