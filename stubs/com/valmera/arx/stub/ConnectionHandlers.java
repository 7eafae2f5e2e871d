/*
 * Stand-in for the execution agent server (not in this tree): the handshake of every connection.
 */
package com.valmera.arx.stub;

import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.messages.connection.AuthentificationRequestMessage;
import com.valmera.arx.common.messages.connection.ServerInfoResponseMessage;
import com.valmera.arx.common.messages.std.ErrorMessage;
import com.valmera.arx.common.messages.std.ValidationMessage;

import java.util.Base64;

/**
 * Connect, authenticate and disconnect.
 */
public class ConnectionHandlers {

	ConnectionHandlers(AgentServer server) {
		server.register("ConnectRequestMessage", (c, request) -> c.send(new ValidationMessage()));
		server.register("AuthentificationRequestMessage",
				(c, request) -> authenticate(c, (AuthentificationRequestMessage) request));
		server.register("DisconnectRequestMessage", (c, request) -> c.disconnect());
	}

	/**
	 * A known user with the right password (sent in Base64) gets the server's version and paths;
	 * any other gets an error.
	 */
	private void authenticate(AgentConnection c, AuthentificationRequestMessage request) {
		String password = new String(Base64.getDecoder().decode(request.getPassword()));
		for (UserInfo user : c.getServer().getUsers()) {
			if (user.getName().equals(request.getUserName()) && user.getPassword().equals(password)) {
				c.setUserName(user.getName());
				ServerInfoResponseMessage info = new ServerInfoResponseMessage();
				info.setVersion(c.getServer().getConfiguration().getVersion());
				info.setPathConfiguration(c.getServer().getPathConfiguration());
				c.send(info);
				return;
			}
		}
		c.getServer().log(1, "Authentication refused", request.getUserName());
		c.send(new ErrorMessage("Authentication failed for " + request.getUserName()));
	}
}
