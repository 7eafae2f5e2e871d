/*
 * Stand-in for the execution agent server (not in this tree): handles one kind of request.
 */
package com.valmera.arx.stub;

import com.valmera.arx.common.messages.IMessage;

/**
 * Handles one kind of request received on a connection, answering through it.
 */
public interface RequestHandler {

	void handle(AgentConnection connection, IMessage request) throws Exception;
}
