/*
 * Stand-in for the execution agent server (not in this tree): one client connection.
 */
package com.valmera.arx.stub;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.manager.MessageManager;
import com.valmera.arx.common.messages.IMessage;
import com.valmera.arx.common.messages.std.ErrorMessage;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.net.IInComingDataListener;
import com.valmera.arx.common.net.socket.SimpleSocketDataReader;
import com.valmera.arx.common.net.socket.SimpleSocketDataWriter;
import com.valmera.arx.common.net.socket.SocketSettings;

import java.io.IOException;
import java.net.Socket;

/**
 * Serves one socket on its own thread: reads the requests with the project's socket reader,
 * parses them with MessageManager, hands each to the handler of its identifier and writes the
 * answers with the project's socket writer.
 */
public class AgentConnection implements Runnable, IInComingDataListener {

	private final AgentServer server;

	private final Socket socket;

	private final SimpleSocketDataReader reader;

	private final SimpleSocketDataWriter writer;

	/**
	 * Name of the authenticated user, null before authentication.
	 */
	private String userName = null;

	AgentConnection(AgentServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
		SocketSettings settings = new SocketSettings();
		reader = new SimpleSocketDataReader(settings);
		reader.setCommunicationSocket(socket);
		reader.addInComingDataListener(this);
		writer = new SimpleSocketDataWriter(settings);
		writer.setCommunicationSocket(socket);
	}

	void start() {
		Thread t = new Thread(this, "agent-connection-" + socket.getPort());
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		while (!reader.isSocketClosed() && !socket.isClosed()) {
			reader.read();
		}
		disconnect();
	}

	public void onInComingData(String data) {
		try {
			IMessage request = MessageManager.toMessage(data);
			server.log(0, "Request " + request.getMessageIdentifier(), userName);
			RequestHandler handler = server.getHandler(request.getMessageIdentifier());
			if (handler == null) {
				send(new ErrorMessage("Unsupported request: " + request.getMessageIdentifier()));
			} else {
				handler.handle(this, request);
			}
		} catch (Exception e) {
			send(new ErrorMessage(Utils.stackTrace(e)));
		}
	}

	/**
	 * Writes one message on the socket.
	 */
	public synchronized void send(IMessage message) {
		if (message instanceof ValidationMessage && ((ValidationMessage) message).isError()) {
			server.log(2, "Error reply " + message.getMessageIdentifier(),
					((ValidationMessage) message).getDetail(0).getMessageText());
		}
		writer.write(message.getRawValue());
	}

	public AgentServer getServer() {
		return server;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Ends the connection at the client's request.
	 */
	public void disconnect() {
		server.disconnected(this);
		close();
	}

	public boolean isClosed() {
		return socket.isClosed();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
