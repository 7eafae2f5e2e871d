/*
 * Drives the ARCAD executor wrappers with XML configurations against the AgentServer from
 * StandInTest. start() returns 0 when the configuration is accepted and the connection made, and 1
 * otherwise. getMessages() collects what a run printed or reported.
 */
package com.valmera.exec.arcad;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.arcad.messages.ExecResultMessage;
import com.valmera.arx.client.services.StandInTest;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML-driven executors, through their wrappers, against the stand-in agent server.
 */
class ExecutorTest extends StandInTest {

	@TempDir
	File local;

	/**
	 * Wraps a body in a message element together with the connection block for this test's server,
	 * including the port that server actually got.
	 */
	private String configuration(String body) {
		return "<message><connection><username>admin</username><password>secret</password>"
				+ "<hostname>localhost</hostname><portnumber>" + server.getPort() + "</portnumber></connection>" + body
				+ "</message>";
	}

	@Test
	void antExecutor() {
		ArcadAntExecutor ant = new ArcadAntExecutor(configuration("<script><project default=\"main\"><target name=\"main\">"
				+ "<loadfile property=\"data\" srcFile=\"in.txt\"/><loadfile property=\"saved\" srcFile=\"saved.txt\"/>"
				+ "<echo>${data} ${p0} ${s1}</echo><property name=\"out\" value=\"${saved}\"/></target></project></script>"
				+ "<properties><property name=\"p0\" value=\"zero\" type=\"0\"/><property name=\"s1\" value=\"one\" type=\"1\"/></properties>"
				+ "<files><file name=\"in.txt\">sent</file></files>"
				+ "<return.properties><return.property name=\"out\" value=\"\"/></return.properties>"));

		assertEquals(0, ant.start());
		// This must run after start() and before execute(), because the script loads saved.txt
		// when it runs.
		assertTrue(ant.saveToFile("kept", "saved.txt"));
		assertTrue(ant.execute());
		ant.stop();
		assertTrue(ant.getMessages().contains("sent zero one"));
		// The return property out carries the content of saved.txt, which is "kept".
		assertEquals("kept", ((ExecResultMessage) ant.getMessage()).getReturnProperties().getProperty("out"));
	}

	@Test
	void fileExecutor() throws Exception {
		File source = new File(local, "source.txt");
		Files.write(source.toPath(), "content".getBytes());
		File back = new File(local, "back.txt");
		// Action 1 sends source to remote.txt, then action 0 fetches remote.txt into back. The
		// download depends on the upload listed before it.
		ArcadFileExecutor files = new ArcadFileExecutor(configuration(
				"<file action=\"1\"><source>" + source + "</source><target>remote.txt</target></file>"
						+ "<file action=\"0\"><source>remote.txt</source><target>" + back + "</target></file>"));

		assertEquals(0, files.start());
		assertTrue(files.execute());
		assertEquals("content", new String(Files.readAllBytes(back.toPath())));
		assertTrue(files.putFile(source.getPath(), "other.txt"));
		assertTrue(new File(root, "other.txt").exists());
		// getFile on a missing remote file returns false, and the messages name the file.
		assertFalse(files.getFile("missing.txt", new File(local, "missing.txt").getPath()));
		files.stop();
		assertTrue(files.getMessages().contains("missing.txt"));
	}

	@Test
	void badConfigurationFails() throws Exception {
		ArcadAntExecutor noScript = new ArcadAntExecutor(configuration(""));
		assertEquals(1, noScript.start());
		// The failure messages must not contain the password "secret" from the configuration.
		assertFalse(noScript.getMessages().contains("secret"));
		String port = ">" + server.getPort() + "<";
		// Replacing the port with the text x gives a port that is not a number, so start() returns
		// 1.
		assertEquals(1, new ArcadFileExecutor(configuration("").replace(port, ">x<")).start());
		// A script that is not a project, together with a property p that has no value, also makes
		// start() return 1.
		assertEquals(1, new ArcadAntExecutor(configuration("<script>x</script><properties>"
				+ "<property name=\"p\" type=\"0\"/><property name=\"q\" value=\"v\" type=\"0\"/></properties>")).start());
		// Opening a ServerSocket on port 0 and closing it again yields a port with nothing
		// listening, so the connection fails and start() returns 1.
		int unused;
		try (ServerSocket s = new ServerSocket(0)) {
			unused = s.getLocalPort();
		}
		assertEquals(1, new ArcadFileExecutor(configuration("").replace(port, ">" + unused + "<")).start());
	}

	@Test
	void sqlExecutor() {
		ArcadSQLExecutor sql = new ArcadSQLExecutor(configuration("<dbconnection><driver.class>org.h2.Driver</driver.class>"
				+ "<url>jdbc:h2:" + root.getAbsolutePath() + "/db</url><username>sa</username><password></password></dbconnection>"
				+ "<query>select NAME from T</query>"));

		assertEquals(0, sql.start());
		// executeQuery with a statement returns its update count: 0 for the CREATE and 1 for the
		// INSERT.
		assertEquals(0, sql.executeQuery("create table T (NAME varchar(10))"));
		assertEquals(1, sql.executeQuery("insert into T values ('row one')"));
		// With no argument, the query from the configuration runs, and it finds the one row
		// inserted above.
		assertEquals(1, sql.executeQuery());
		assertTrue(sql.getResult(true).startsWith("<rowSet>"));
		assertTrue(sql.getResult(true).contains("row one"));
		// getResult(true) gives only the rowSet, while getResult(false) also holds the metadata.
		// getSize() is the length of the getResult(true) text.
		assertTrue(sql.getResult(false).contains("<metadata>"));
		assertEquals(sql.getResult(true).length(), sql.getSize());
		sql.closeConnection();
		sql.stop();
	}
}
