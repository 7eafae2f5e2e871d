/*
 * Stand-in for a DB2 server and its JDBC driver (a database server these machines lack): a plain
 * driver that hands each jdbc:db2://HOST:PORT/DATABASE connection on to an H2 database named
 * DATABASE, kept in the folder that the system property agent.db2.folder names (default: the
 * system's temporary folder). It is not a rebuilt DB2.
 */
package com.ibm.db2.jcc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements Driver {

	private static final Pattern URL = Pattern.compile("jdbc:db2://[^/]+/(\\w+)");

	private final String folder = System.getProperty("agent.db2.folder", System.getProperty("java.io.tmpdir"));

	/**
	 * @return a connection to the H2 database named as the DB2 database, the user and password as
	 *         they come; null for a URL that is not a DB2 one.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = URL.matcher(url);
		if (!m.lookingAt()) {
			return null;
		}
		// Host and port are matched but ignored here, whereas the DB2 driver connects to that
		// server.
		return DriverManager.getConnection("jdbc:h2:" + new File(folder, m.group(1)).getAbsolutePath(), info);
	}

	public boolean acceptsURL(String url) {
		return URL.matcher(url).lookingAt();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
