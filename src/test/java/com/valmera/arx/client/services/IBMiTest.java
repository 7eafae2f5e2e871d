/*
 * Checks the IBM i operations of ClientService against the AgentServer, which keeps a library
 * member as a file at QSYS.LIB/<library>.LIB/<name>.FILE below its root, the layout that member()
 * builds. Each test compares raw bytes after a command or a transfer. One test starts a second
 * AgentServer as the source system and moves an object from it into this test's server.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.rollback.BackupResult;
import com.valmera.arx.stub.AgentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBM i commands and save-file transfers through ClientService against the stand-in, which plays
 * the IBM i's library file system under its root.
 */
class IBMiTest extends StandInTest {

	@TempDir
	File local;

	/**
	 * The Random is unseeded, so the 9000 bytes differ on every run; the tests only ever compare
	 * them for equality.
	 */
	private byte[] savf() {
		byte[] content = new byte[9000];
		new Random().nextBytes(content);
		return content;
	}

	private File member(File agentRoot, String library, String name) {
		return new File(agentRoot, "QSYS.LIB/" + library + ".LIB/" + name + ".FILE");
	}

	@Test
	void copyFromAndToStreamFile() throws Exception {
		byte[] content = savf();
		File stream = new File(local, "obj.savf");
		Files.write(stream.toPath(), content);

		// The member path /QSYS.LIB/LIB1.LIB/OBJ.FILE in the command maps to
		// root/QSYS.LIB/LIB1.LIB/OBJ.FILE, which member(root, "LIB1", "OBJ") builds.
		assertEquals(0, client.IBMiExecuteCommand("", "CPYFRMSTMF",
				"FROMSTMF('" + stream + "') TOMBR('/QSYS.LIB/LIB1.LIB/OBJ.FILE') MBROPT(*REPLACE)"));
		assertArrayEquals(content, Files.readAllBytes(member(root, "LIB1", "OBJ").toPath()));
		File back = new File(local, "back.savf");
		assertEquals(0, client.IBMiExecuteCommand("", "CPYTOSTMF",
				"FROMMBR('/QSYS.LIB/LIB1.LIB/OBJ.FILE') TOSTMF('" + back + "') STMFOPT(*REPLACE)"));
		assertArrayEquals(content, Files.readAllBytes(back.toPath()));
	}

	@Test
	void sendSaveFileIntoALibrary() throws Exception {
		byte[] content = savf();
		File savf = new File(local, "SAVED.savf");
		Files.write(savf.toPath(), content);

		// The member takes its name from the fourth argument, NATIVE, not from the local file name
		// SAVED.
		BackupResult r = client.IBMiSendFile(savf.getPath(), new File(local, "ifs").getPath(), "LIB2", "NATIVE");
		assertTrue(r.isExecutionResult());
		assertArrayEquals(content, Files.readAllBytes(member(root, "LIB2", "NATIVE").toPath()));
	}

	@Test
	void transferBetweenTwoSystems() throws Exception {
		File sourceRoot = new File(local, "source");
		AgentServer source = new AgentServer(0, "admin", "secret", sourceRoot).start();
		// Using System.nanoTime() gives each run its own object name, and with it its own
		// /tmp/<object>.savf, which the finally block removes even when an assertion fails.
		String object = "T" + System.nanoTime();
		byte[] content = savf();
		File sourceMember = member(sourceRoot, "SRC", object);
		sourceMember.getParentFile().mkdirs();
		Files.write(sourceMember.toPath(), content);
		try {
			// The source server's port is passed as a string. The object arrives in library DST
			// under the new name COPY.
			assertEquals(0, client.IBMiExecuteTransfer(object, "COPY", "SRC", "DST", "localhost", "admin", "secret",
					String.valueOf(source.getPort())));
			assertArrayEquals(content, Files.readAllBytes(member(root, "DST", "COPY").toPath()));
		} finally {
			source.stop();
			new File("/tmp/" + object + ".savf").delete();
		}
	}

	@Test
	void unknownCommandAndMissingMember() {
		// A command the server does not handle returns -1, and the return message names it.
		assertEquals(-1, client.IBMiExecuteCommand("QGPL", "DLTLIB", "LIB(X)"));
		assertTrue(client.getReturnMessage().toString().contains("DLTLIB"));
		// A copy from a member that does not exist also returns -1, and the message names the
		// missing member.
		assertEquals(-1, client.IBMiExecuteCommand("", "CPYTOSTMF",
				"FROMMBR('/QSYS.LIB/NONE.LIB/MISSING.FILE') TOSTMF('" + new File(local, "x.savf") + "')"));
		assertTrue(client.getReturnMessage().toString().contains("MISSING.FILE"));
	}
}
