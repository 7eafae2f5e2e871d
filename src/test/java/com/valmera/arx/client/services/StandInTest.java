/*
 * Base class for client tests. Before each test it starts an AgentServer on port 0, which picks a
 * free port, with the user admin/secret and the TempDir root as its folder, then connects a
 * ClientService to it. After each test it disconnects the client before stopping the server.
 */
package com.valmera.arx.client.services;

import com.valmera.arx.stub.AgentServer;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts an in-process stand-in agent server for each test and connects a client to it.
 */
public abstract class StandInTest {

	@TempDir
	protected File root;

	protected AgentServer server;

	ClientService client;

	@BeforeEach
	void startServer() throws Exception {
		server = new AgentServer(0, "admin", "secret", root).start();
		client = newClient();
	}

	@AfterEach
	void stopServer() throws Exception {
		client.disconnect();
		server.stop();
	}

	/**
	 * Throws when initialize() fails, so no test goes on with a client that is not connected.
	 */
	ClientService newClient() {
		ClientService c = new ClientService("admin", "secret", "localhost", server.getPort());
		if (!c.initialize()) {
			throw new IllegalStateException("no connection to the stand-in");
		}
		return c;
	}
}
