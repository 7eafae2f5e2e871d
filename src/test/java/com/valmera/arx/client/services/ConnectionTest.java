/*
 * Tests the connection lifecycle of ClientService against an AgentServer that is started fresh for
 * each test in a temporary folder and stopped after it. One initialize opens two server
 * connections and learns the server version and path configuration, and disconnect closes both.
 * Further cases cover a throwing listener, a wrong password, an unreachable port that must be
 * reported and make the transfer calls return -1, and a reply whose size equals the read buffer
 * exactly.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.connection.ConnectRequestMessage;
import com.valmera.arx.common.messages.connection.ServerInfoResponseMessage;
import com.valmera.arx.common.messages.std.ErrorMessage;
import com.valmera.arx.common.net.socket.SocketSettings;
import com.valmera.arx.stub.AgentServer;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connection job against the stand-in agent server: connect, authenticate, disconnect.
 */
class ConnectionTest {

	@TempDir
	File root;

	AgentServer server;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the operating system pick a free port, which getPort reads back; admin with
		// password secret is the account every test logs in with.
		server = new AgentServer(0, "admin", "secret", root).start();
	}

	@AfterEach
	void stopServer() throws Exception {
		server.stop();
	}

	@Test
	void connectAuthenticateAndDisconnect() throws Exception {
		ClientService client = new ClientService("admin", "secret", "localhost", server.getPort());

		assertTrue(client.initialize());
		assertEquals(AgentServer.VERSION, client.getServerVersion());
		// The server reports its temp and antlib folders under the test root as absolute paths.
		assertEquals(new File(root, "temp").getAbsolutePath(), client.getPathConfiguration().getTemporaryPath());
		assertEquals(new File(root, "antlib").getAbsolutePath(), client.getPathConfiguration().getAntlibPath());
		// A single initialize opens two connections to the server.
		assertEquals(2, server.getConnections().size());

		client.disconnect();
		// The server notices the disconnect later, so the loop polls every 10 ms for up to 5
		// seconds before checking that no connection is left.
		long end = System.currentTimeMillis() + 5000;
		while (!server.getConnections().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(0, server.getConnections().size());
	}

	@Test
	void failingListenerIsDropped() {
		ClientService client = new ClientService("admin", "secret", "localhost", server.getPort());
		assertTrue(client.initialize());
		// A message listener that throws must not stop the reply from reaching the caller waiting
		// for it.
		client.getClientAgent().addMessageListener(m -> {
			throw new IllegalStateException("fails");
		});

		assertNotNull(client.getClientAgent().sendMessageAndWaitForReply(new ConnectRequestMessage("1.0.0.0"), null, 5000));
		client.disconnect();
	}

	@Test
	void wrongPasswordIsRefused() {
		assertFalse(new ClientService("admin", "wrong", "localhost", server.getPort()).initialize());
	}

	@Test
	void unreachableServerIsReported() throws Exception {
		int port;
		// Binding and then closing a server socket yields a port where nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		List<String> log = new ArrayList<String>();
		// Overrides logMessage so the log text can be checked for the unreachable message.
		ClientService client = new ClientService("admin", "secret", "localhost", port) {
			public void logMessage(String message, int logLevel) {
				log.add(message);
			}
		};
		List<IMessage> received = new ArrayList<IMessage>();
		client.addInComingMessageListener(received::add);

		assertFalse(client.initialize());
		assertTrue(log.contains("Socket Connection: Remote Server is unreachable"));
		// The failure also reaches the incoming-message listeners, first of all as an
		// ErrorMessage.
		assertTrue(received.get(0) instanceof ErrorMessage);
		// With no connection, each file and data transfer call returns -1.
		assertEquals(-1, client.sendFile("r.txt", "", new File(root, "l.txt").getPath(), 0));
		assertEquals(-1, client.sendDataInExecutionContext("data", "r.txt"));
		assertEquals(-1, client.IBMiSendFile(new File(root, "l.savf").getPath()));
	}

	@Test
	void replyFillingTheBufferExactlyArrives() {
		// Rebuilds the server-info reply that initialize receives, so the buffer can be sized to
		// its exact byte length.
		ServerInfoResponseMessage info = new ServerInfoResponseMessage();
		info.setVersion(AgentServer.VERSION);
		info.setPathConfiguration(server.getPathConfiguration());
		SocketSettings settings = new SocketSettings();
		settings.setBufferSize(info.getRawValue().getBytes().length);

		ClientService client = new ClientService("admin", "secret", "localhost", server.getPort());
		// The preemptive 20-second timeout turns a hang, caused by a read that waits for more
		// bytes after a full buffer, into a test failure.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertTrue(client.initialize(settings)));
	}
}
