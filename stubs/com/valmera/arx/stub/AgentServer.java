/*
 * Stand-in for the execution agent server, which is not in this tree: a small working replacement
 * that speaks the agent protocol with the project's own messages. It listens on this machine only.
 */
package com.valmera.arx.stub;

import com.valmera.arx.common.config.GeneralConfiguration;
import com.valmera.arx.common.config.PathConfiguration;
import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.info.UserInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts the client connections and keeps the agent's state: its configuration and paths (under
 * its root folder), its users, its open connections and its log. Each area of the protocol
 * registers its handlers by request identifier.
 * 
 * Start: AgentServer PORT USER PASSWORD ROOT (port 0 takes a free port), with ARCAD_HOME set.
 */
public class AgentServer implements Runnable {

	public static final String VERSION = "1.0.0.0";

	private final ServerSocket serverSocket;

	private final File root;

	private final GeneralConfiguration configuration;

	private final PathConfiguration pathConfiguration = new PathConfiguration();

	private final List<UserInfo> users = new CopyOnWriteArrayList<UserInfo>();

	private final List<AgentConnection> connections = new CopyOnWriteArrayList<AgentConnection>();

	private final List<LogInfo> log = new CopyOnWriteArrayList<LogInfo>();

	private final Map<String, RequestHandler> handlers = new HashMap<String, RequestHandler>();

	public AgentServer(int port, String user, String password, File root) throws IOException {
		this.root = root.getAbsoluteFile();
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		configuration = new GeneralConfiguration(serverSocket.getLocalPort());
		configuration.setVersion(VERSION);
		pathConfiguration.setInstallPath(folder("").getPath());
		pathConfiguration.setHomePath(folder("").getPath());
		pathConfiguration.setAntlibPath(folder("antlib").getPath());
		pathConfiguration.setJdbcPath(folder("jdbclib").getPath());
		pathConfiguration.setTemporaryPath(folder("temp").getPath());
		pathConfiguration.setStoragePath(folder("storage").getPath());
		pathConfiguration.setExecutionPath(folder("execution").getPath());

		UserInfo first = new UserInfo();
		first.setId(1);
		first.setName(user);
		first.setPassword(password);
		first.setLastConnectionDate("");
		first.setIsAdmin(1);
		users.add(first);

		new ConnectionHandlers(this);
		new FileHandlers(this);
		AntHandlers ant = new AntHandlers(this);
		new SqlHandlers(this);
		new AdmHandlers(this, ant);
		new IBMiHandlers(this);
	}

	/**
	 * @return the folder of that name under the root, created if needed.
	 */
	private File folder(String name) {
		File f = new File(root, name);
		f.mkdirs();
		return f;
	}

	/**
	 * @return the file of that name, a relative one taken under the root. Backslashes separate
	 *         folders too, as they do for Ant.
	 */
	public File resolve(String name) {
		File f = new File(name.replace('\\', '/'));
		return f.isAbsolute() ? f : new File(root, f.getPath());
	}

	/**
	 * @return a class loader over the jars of the folder (antlib, jdbclib), above the stand-in's own.
	 */
	public ClassLoader libraryLoader(String folder) throws MalformedURLException {
		List<URL> jars = new ArrayList<URL>();
		File[] files = new File(folder).listFiles();
		for (File f : files == null ? new File[0] : files) {
			jars.add(f.toURI().toURL());
		}
		return new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
	}

	public void register(String requestId, RequestHandler handler) {
		handlers.put(requestId, handler);
	}

	RequestHandler getHandler(String requestId) {
		return handlers.get(requestId);
	}

	/**
	 * Writes an entry in the agent's log.
	 * 
	 * @param type 0 info, 1 warning, 2 error.
	 */
	public void log(int type, String text, String detail) {
		Date now = new Date();
		LogInfo entry = new LogInfo();
		entry.setCreateDate(new SimpleDateFormat("yyyyMMdd").format(now));
		entry.setCreateTime(new SimpleDateFormat("HHmmss").format(now));
		entry.setInfoType(String.valueOf(type));
		entry.setText(text);
		entry.setDetail(detail == null ? "" : detail);
		log.add(entry);
	}

	public List<LogInfo> getLog() {
		return log;
	}

	/**
	 * @return the agent's own id, given to the services that it lists.
	 */
	public String getAgentId() {
		return "agent-" + getPort();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public GeneralConfiguration getConfiguration() {
		return configuration;
	}

	public PathConfiguration getPathConfiguration() {
		return pathConfiguration;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	/**
	 * @return the connections that did not ask to disconnect yet.
	 */
	public List<AgentConnection> getConnections() {
		return new ArrayList<AgentConnection>(connections);
	}

	void disconnected(AgentConnection connection) {
		connections.remove(connection);
	}

	/**
	 * Starts accepting connections on a thread of its own.
	 */
	public AgentServer start() {
		Thread t = new Thread(this, "agent-server-" + getPort());
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				AgentConnection connection = new AgentConnection(this, socket);
				connections.add(connection);
				connection.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (AgentConnection c : connections) {
			c.close();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: AgentServer PORT USER PASSWORD ROOT");
			System.exit(2);
		}
		AgentServer server = new AgentServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("Agent stand-in listening on localhost:" + server.getPort());
		server.run();
	}
}
