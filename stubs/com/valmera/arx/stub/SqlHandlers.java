/*
 * Stand-in for the execution agent server (not in this tree): SQL through JDBC on this machine.
 */
package com.valmera.arx.stub;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.messages.sql.AbstractSQLMessage;
import com.valmera.arx.common.messages.sql.SQLCloseConnectionResponseMessage;
import com.valmera.arx.common.messages.sql.SQLCreateConnectionRequestMessage;
import com.valmera.arx.common.messages.sql.SQLCreateConnectionResponseMessage;
import com.valmera.arx.common.messages.sql.SQLExecuteCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLExecuteCommandResponseMessage;
import com.valmera.arx.common.messages.sql.SQLPreparedSelectCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandRequestMessage;
import com.valmera.arx.common.messages.sql.SQLSelectCommandResponseMessage;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens JDBC connections (drivers from the jdbclib folder or the stand-in's class path) kept by a
 * new id, runs updates and selects on them, and closes them. A failure gives result 1 with the
 * database's message.
 */
public class SqlHandlers {

	private final AgentServer server;

	private final Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	SqlHandlers(AgentServer server) {
		this.server = server;
		server.register("SQLCreateConnectionRequestMessage", (c, request) -> c.send(open((SQLCreateConnectionRequestMessage) request)));
		server.register("SQLCloseConnectionRequestMessage", (c, request) -> {
			SQLCloseConnectionResponseMessage response = new SQLCloseConnectionResponseMessage();
			run(request, response, connection -> {
				connections.remove(response.getConnectionId());
				connection.close();
			});
			c.send(response);
		});
		server.register("SQLExecuteCommandRequestMessage", (c, request) -> {
			SQLExecuteCommandResponseMessage response = new SQLExecuteCommandResponseMessage();
			run(request, response, connection -> {
				try (Statement s = connection.createStatement()) {
					response.setAffectedRowCount(s.executeUpdate(((SQLExecuteCommandRequestMessage) request).getCommand()));
				}
			});
			c.send(response);
		});
		RequestHandler select = (c, request) -> {
			SQLSelectCommandResponseMessage response = new SQLSelectCommandResponseMessage();
			run(request, response, connection -> {
				try (PreparedStatement s = connection.prepareStatement(((SQLSelectCommandRequestMessage) request).getCommand())) {
					if (request instanceof SQLPreparedSelectCommandRequestMessage) {
						((SQLPreparedSelectCommandRequestMessage) request).setStatementParameters(s);
					}
					try (ResultSet rs = s.executeQuery()) {
						response.getDataSet().fromResultSet(rs);
					}
				}
			});
			c.send(response);
		};
		server.register("SQLSelectCommandRequestMessage", select);
		server.register("SQLPreparedSelectCommandRequestMessage", select);
	}

	private interface SqlWork {
		void run(Connection connection) throws SQLException;
	}

	/**
	 * Runs the work on the connection that the request names, the response carrying its id.
	 */
	private void run(Object request, AbstractSQLMessage response, SqlWork work) {
		String id = ((AbstractSQLMessage) request).getConnectionId();
		response.setConnectionId(id);
		Connection connection = connections.get(id);
		try {
			if (connection == null) {
				throw new SQLException("Unknown connection " + id);
			}
			work.run(connection);
		} catch (SQLException e) {
			response.setResult(1);
			response.addDetail(2, e.getMessage());
		}
	}

	private SQLCreateConnectionResponseMessage open(SQLCreateConnectionRequestMessage request) throws Exception {
		SQLCreateConnectionResponseMessage response = new SQLCreateConnectionResponseMessage();
		response.setConnectionId("");
		Properties info = new Properties();
		info.putAll(request.getProperties());
		info.setProperty("user", request.getUserName());
		info.setProperty("password", request.getPassword());
		try {
			ClassLoader loader = server.libraryLoader(server.getPathConfiguration().getJdbcPath());
			Driver driver = (Driver) Class.forName(request.getDriverClassName(), true, loader).getDeclaredConstructor().newInstance();
			Connection connection = driver.connect(request.getUrl(), info);
			if (connection == null) {
				throw new SQLException("The driver " + request.getDriverClassName() + " does not accept " + request.getUrl());
			}
			String id = Utils.computeId();
			connections.put(id, connection);
			response.setConnectionId(id);
		} catch (ClassNotFoundException e) {
			response.setResult(1);
			response.addDetail(2, "Driver class not found: " + e.getMessage());
		} catch (SQLException e) {
			response.setResult(1);
			response.addDetail(2, e.getMessage());
		}
		return response;
	}
}
