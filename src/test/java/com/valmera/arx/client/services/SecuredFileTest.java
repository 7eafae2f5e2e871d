/*
 * Checks ClientService's secured send, copy, delete and download, which record backups under a
 * transaction id inside a backup folder, and rollback, which restores them. The files live in the
 * server's root, the local sources in local, and the backups in their own TempDir.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.rollback.BackupResult;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Secured file actions and their rollback through ClientService against the stand-in.
 */
class SecuredFileTest extends StandInTest {

	@TempDir
	File local;

	@TempDir
	File backups;

	private File write(File folder, String name, String content) throws Exception {
		File f = new File(folder, name);
		Files.write(f.toPath(), content.getBytes());
		return f;
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	void transactionIsRolledBack() throws Exception {
		// These files sit in root, so they are the server-side files that the secured actions
		// change.
		File one = write(root, "one.txt", "one");
		File two = write(root, "two.txt", "two");
		File three = write(root, "three.txt", "three");
		String dir = backups.getPath();

		// The BackupResult echoes back the backup folder and the transaction id it was given.
		BackupResult r = client.sendFileWithSecurity("one.txt", write(local, "a", "new one").getPath(), dir, "T1");
		assertTrue(r.isExecutionResult());
		assertEquals(dir, r.getBackupDirectory());
		assertEquals("T1", r.getTransactionId());
		// This is a second change to one.txt in the same transaction T1. The rollback still
		// restores "one", the content from before the first change, not "new one".
		assertTrue(client.sendFileWithSecurity("one.txt", "", write(local, "b", "newer one").getPath(), dir, "T1").isExecutionResult());
		assertEquals("newer one", read(one));
		assertTrue(client.copyFileWithSecurity("one.txt", "two.txt", dir, "T1").isExecutionResult());
		assertEquals("newer one", read(two));
		assertTrue(client.deleteFileWithSecurity("three.txt", dir, "T1").isExecutionResult());
		assertFalse(three.exists());
		// four.txt did not exist before, so the rollback must remove it rather than restore it.
		assertTrue(client.sendFileWithSecurity("four.txt", write(local, "c", "four").getPath(), dir, "T1").isExecutionResult());

		assertEquals(0, client.rollback(dir, "T1"));
		assertEquals("one", read(one));
		assertEquals("two", read(two));
		assertEquals("three", read(three));
		assertFalse(new File(root, "four.txt").exists());
		// A completed rollback also deletes the T1 folder from the backup folder.
		assertFalse(new File(backups, "T1").exists());
	}

	@Test
	void securedDownloadBacksUpTheLocalFile() throws Exception {
		write(root, "remote.txt", "remote");
		File target = write(local, "target.txt", "old");

		BackupResult r = client.getFileWithSecurity("remote.txt", target.getPath(), backups.getPath(), "T2");
		assertTrue(r.isExecutionResult());
		assertEquals("remote", read(target));
		// The old local content is kept under backups/T2 followed by the target's absolute path,
		// because File(parent, child) appends the absolute child path to the parent.
		assertEquals("old", read(new File(new File(backups, "T2"), target.getAbsolutePath())));
	}

	@Test
	void unknownTransactionAndMissingFileAreReported() throws Exception {
		// An unknown transaction returns 1, and the return message names it.
		assertEquals(1, client.rollback(backups.getPath(), "NONE"));
		assertTrue(client.getReturnMessage().toString().contains("NONE"));

		// A secured delete of a missing file does not throw; the failure comes back in the
		// BackupResult, with a message naming the file.
		BackupResult r = client.deleteFileWithSecurity("missing.txt", backups.getPath(), "T3");
		assertFalse(r.isExecutionResult());
		assertTrue(r.getErrorMessage().contains("missing.txt"));
	}
}
