/*
 * Tests Ant execution through ClientService. It opens and closes execution contexts, sends files
 * and data into them, and runs scripts given by name or as text, with a target and with user,
 * system and returned properties. It also covers listeners that throw or that receive execution
 * output, break messages raised by the Ant input task and answered by the client or by the
 * server's default, a task from an installed library, and failing or context-less runs.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.ant.AntExecInfoResponseMessage;
import com.valmera.arx.common.misc.Labels;
import com.valmera.arx.stub.AgentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ant jobs through ClientService against the stand-in, which runs the scripts with Ant.
 */
class AntTest extends StandInTest {

	/**
	 * JUnit temporary folder for files built on the client side, such as the library jar.
	 */
	@TempDir
	File local;

	/**
	 * Wraps the body in a project whose default target is main, so the scripts run without naming
	 * a target.
	 */
	private static String project(String body) {
		return "<project default=\"main\"><target name=\"main\">" + body + "</target></project>";
	}

	/**
	 * Turns key, value pairs into Properties, for example props("a", "1", "b", "2") sets a=1 and
	 * b=2; it reads pairs two at a time, so it needs an even number of arguments.
	 */
	private static Properties props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	@Test
	void contexts() {
		assertFalse(client.isExecutionContextCreated());
		ExecutionContext context = client.createExecutionContext();
		// Creating a context a second time returns the same object rather than a new one.
		assertSame(context, client.createExecutionContext());
		assertSame(context, client.getExecutionContext());
		assertTrue(client.isExecutionContextCreated());
		// The context path is a folder that exists on this machine, and closing the context
		// deletes it.
		assertTrue(new File(context.getPath()).isDirectory());

		assertTrue(client.closeExecutionContext());
		assertFalse(client.isExecutionContextCreated());
		assertFalse(new File(context.getPath()).exists());
		// Closing a context that is already closed still returns true.
		assertTrue(client.closeExecutionContext());
	}

	@Test
	void scriptWithTargetAndProperties() {
		ExecutionContext context = client.createExecutionContext();
		// The default target of this script does nothing; the echo target copies user.p and sys.p
		// into out.user and out.sys.
		client.sendFile("props.xml", context.getPath(), "<project default=\"main\"><target name=\"main\"/>"
				+ "<target name=\"echo\"><property name=\"out.user\" value=\"${user.p}\"/>"
				+ "<property name=\"out.sys\" value=\"${sys.p}\"/></target></project>");
		// The keys listed here are the ones asked back from the run, so their empty values get
		// filled.
		Properties returned = props("out.user", "", "out.sys", "");

		// The arguments are the script name, the target, the user properties, the system
		// properties and the properties to return; the returned values can also be read later
		// through getReturnProperties.
		assertEquals(0, client.executeAntScript("props.xml", "echo", props("user.p", "u1"), props("sys.p", "s1"), returned));
		assertEquals("u1", returned.getProperty("out.user"));
		assertEquals("s1", returned.getProperty("out.sys"));
		assertEquals("u1", client.getReturnProperties().getProperty("out.user"));
	}

	@Test
	void scriptAsTextReadsDataOfTheContext() {
		client.createExecutionContext();
		// The text is written as data.txt inside the context, and loadfile then reads it by that
		// relative name.
		assertEquals(0, client.sendDataInExecutionContext("hello data", "data.txt"));
		Properties returned = props("content", "");

		assertEquals(0, client.executeAntScript(project("<loadfile property=\"content\" srcFile=\"data.txt\"/>"),
				"build.xml", "", null, null, returned));
		assertEquals("hello data", returned.getProperty("content"));
	}

	@Test
	void failingLoopListenerIsDropped() {
		client.createExecutionContext();
		// A loop listener that throws must not make the run fail, so the script still returns 0.
		client.getClientAgent().addLoopListener(l -> {
			throw new IllegalStateException("fails");
		});

		assertEquals(0, client.executeAntScript(project("<echo>run</echo>"), "build.xml", "", null, null, null));
	}

	@Test
	void executionInfoReachesTheListeners() {
		// Copy-on-write list, because the listener may add to it from another thread than the one
		// running the test.
		List<String> infos = new CopyOnWriteArrayList<String>();
		client.addInComingMessageListener(m -> {
			if (m instanceof AntExecInfoResponseMessage) {
				infos.add(((AntExecInfoResponseMessage) m).getMessage());
			}
		});
		client.createExecutionContext();

		assertEquals(0, client.executeAntScript(project("<echo message=\"step one\"/>"), "build.xml", "", null, null, null));
		assertTrue(infos.contains("step one"));
	}

	@Test
	void breakMessageIsAnswered() throws Exception {
		// Closes the shared client so it can be replaced by a subclass that records each break
		// message and answers no.
		client.disconnect();
		List<BreakMessage> asked = new CopyOnWriteArrayList<BreakMessage>();
		client = new ClientService("admin", "secret", "localhost", server.getPort()) {
			public String respondToBreakMessage(BreakMessage breakMessage) {
				asked.add(breakMessage);
				return "no";
			}
		};
		client.createExecutionContext();
		Properties returned = props("answer", "");

		// The input task turns into a break message whose text starts with the prompt, with one
		// response for each valid argument and yes as the default; the client's no ends up in the
		// answer property.
		assertEquals(0, client.executeAntScript(project(
				"<input message=\"Go on?\" validargs=\"yes,no\" defaultvalue=\"yes\" addproperty=\"answer\"/>"),
				"build.xml", "", null, null, returned));
		assertEquals("no", returned.getProperty("answer"));
		BreakMessage asked0 = asked.get(0);
		assertTrue(asked0.getText().startsWith("Go on?"));
		assertEquals(2, asked0.getResponses().size());
		assertEquals("yes", asked0.getDefaultResponse());
	}

	@Test
	void breakMessageAnsweredElsewhereByTheDefault() throws Exception {
		// The timeout property is set only while this second server starts and is cleared right
		// after, so other servers are not started with it.
		System.setProperty("agent.break.timeout", "5000");
		AgentServer quick = new AgentServer(0, "admin", "secret", new File(root, "quick")).start();
		System.clearProperty("agent.break.timeout");
		CountDownLatch told = new CountDownLatch(1);
		// This client blocks in respondToBreakMessage until noLongerWaitingForResponse releases
		// it, or for up to 30 seconds. The server's 5000 ms break timeout therefore runs out first
		// and its default answer y is used, while the late n is not.
		ClientService c = new ClientService("admin", "secret", "localhost", quick.getPort()) {
			public String respondToBreakMessage(BreakMessage breakMessage) {
				try {
					told.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// answered below
				}
				return "n";
			}

			public void noLongerWaitingForResponse(BreakMessage breakMessage) {
				told.countDown();
			}
		};
		try {
			c.createExecutionContext();
			Properties returned = props("answer", "");
			assertEquals(0, c.executeAntScript(project(
					"<input message=\"Continue?\" validargs=\"y,n\" defaultvalue=\"y\" addproperty=\"answer\"/>"),
					"build.xml", "", null, null, returned));
			assertEquals(0, told.getCount());
			assertEquals("y", returned.getProperty("answer"));
		} finally {
			c.disconnect();
			// The second server is stopped in finally so that a failed assertion still frees its
			// port.
			quick.stop();
		}
	}

	@Test
	void taskFromAnInstalledLibrary() throws Exception {
		// Builds a jar holding hello/antlib.xml, which defines a macro hello that sets said to
		// "hello @{to}". Once the jar is installed, taskdef loads it by that resource name, and
		// to="you" yields "hello you".
		File jar = new File(local, "hello.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("hello/antlib.xml"));
			out.write(("<antlib><macrodef name=\"hello\"><attribute name=\"to\"/><sequential>"
					+ "<property name=\"said\" value=\"hello @{to}\"/></sequential></macrodef></antlib>").getBytes());
		}
		assertEquals(0, client.installAntLibrary(jar));
		client.createExecutionContext();
		Properties returned = props("said", "");

		assertEquals(0, client.executeAntScript(project("<taskdef resource=\"hello/antlib.xml\"/><hello to=\"you\"/>"),
				"build.xml", "", null, null, returned));
		assertEquals("hello you", returned.getProperty("said"));
	}

	@Test
	void failingBuildAndMissingContext() {
		// Without a context the run fails at once with -1, and the return message holds the label
		// for a missing context.
		assertEquals(-1, client.executeAntScript("build.xml"));
		assertTrue(client.getReturnMessage().toString().contains(Labels.resString("exec.error.executionContextNotAvailable")));

		client.createExecutionContext();
		// A fail task gives a nonzero result, not pinned to -1, and its message is passed on into
		// the return message.
		assertNotEquals(0, client.executeAntScript(project("<fail message=\"broken on purpose\"/>"), "build.xml", "",
				null, null, null));
		assertTrue(client.getReturnMessage().toString().contains("broken on purpose"));
	}
}
