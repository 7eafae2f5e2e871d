/*
 * Exercises ClientService file jobs against the AgentServer that StandInTest starts for each test.
 * Each test writes local files under the TempDir field local, calls the client, and reads back
 * what the server stored under the inherited root folder through remote(). Successful calls return
 * 0. A missing file gives -1 on download and 1 on delete. The last test sends a first part by
 * hand, then checks that a later upload of the same name keeps that held part.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.messages.file.FileSetterRequestMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File jobs through ClientService against the stand-in: upload, download, delete, remove, copy and
 * the library folders.
 */
class FileTransferTest extends StandInTest {

	@TempDir
	File local;

	/**
	 * Writes the bytes, replacing any earlier file of that name, and returns the File so a test
	 * can pass its path or the File itself to the client.
	 */
	private File localFile(String name, byte[] content) throws Exception {
		File f = new File(local, name);
		Files.write(f.toPath(), content);
		return f;
	}

	/**
	 * Resolves the name against root, the folder the server was started on, so a client path such
	 * as in/data.bin is read where the server stored it.
	 */
	private byte[] remote(String name) throws Exception {
		return Files.readAllBytes(new File(root, name).toPath());
	}

	@Test
	void uploadSeveralPartsThenDownload() throws Exception {
		// A fixed seed makes the bytes repeat from run to run. At 6144 bytes a packet, 20000 bytes
		// is 3 full packets plus 1568, so the upload goes out in four parts.
		byte[] content = new byte[20000];
		new Random(1).nextBytes(content);
		File source = localFile("data.bin", content);

		assertEquals(0, client.sendFile("in/data.bin", source.getPath()));
		assertArrayEquals(content, remote("in/data.bin"));
		// With "out" as the folder argument the file lands at out/data.bin, which the download
		// below reads back.
		assertEquals(0, client.sendFile("data.bin", "out", source.getPath(), 0));
		assertEquals(0, client.sendBytes("bytes.bin", "", content));
		assertArrayEquals(content, remote("bytes.bin"));
		// A zero-length source still returns 0 and creates an empty remote file, which covers the
		// case of no data parts.
		assertEquals(0, client.sendFile("empty.bin", localFile("empty.bin", new byte[0]).getPath()));
		assertEquals(0, remote("empty.bin").length);

		// The download is written into the local folder under the new name back.bin.
		assertEquals(0, client.getFile("out/data.bin", local.getPath(), "back.bin"));
		assertArrayEquals(content, Files.readAllBytes(new File(local, "back.bin").toPath()));
	}

	@Test
	void uploadText() throws Exception {
		// an "é" on bytes 6143/6144, across the 6144-byte packets; others across the 1024-byte reads
		StringBuilder text = new StringBuilder("x".repeat(6143)).append('é');
		for (int i = 0; i < 1000; i++) {
			text.append("ligne ").append(i).append(" : déjà été là\n");
		}
		byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
		// Here the third argument is the text itself rather than a path, and the remote file must
		// hold exactly its UTF-8 bytes.
		assertEquals(0, client.sendFile("script.xml", "ctx", text.toString()));
		assertArrayEquals(bytes, remote("ctx/script.xml"));
		assertEquals(0, client.sendFile("text.xml", "ctx", localFile("text.xml", bytes).getPath(), 1));
		assertArrayEquals(bytes, remote("ctx/text.xml"));
		// The remote file ends up under temp/ in root, as the next line checks.
		assertEquals(0, client.sendFileInTemporaryFolder("t.txt", localFile("t.txt", "temp".getBytes()).getPath(), "/"));
		assertEquals("temp", new String(remote("temp/t.txt")));
	}

	@Test
	void deleteAndRemove() throws Exception {
		File a = localFile("a.txt", "a".getBytes());
		client.sendFile("a.txt", a.getPath());
		assertEquals(0, client.deleteFile("a.txt"));
		assertFalse(new File(root, "a.txt").exists());

		// removeFile deletes the local file, not a remote one, through both the File and the
		// String overloads.
		assertEquals(0, client.removeFile(a));
		assertFalse(a.exists());
		File b = localFile("b.txt", "b".getBytes());
		assertEquals(0, client.removeFile(b.getPath()));
		assertFalse(b.exists());
	}

	@Test
	void copyWithAndWithoutRename() throws Exception {
		client.sendFile("src/p.txt", localFile("p.txt", "p".getBytes()).getPath());
		assertEquals(0, client.copyFile("src/p.txt", "dst/q.txt"));
		assertEquals("p", new String(remote("dst/q.txt")));

		// With the last flag false, the copy to dst/r.txt swaps .txt for .bak and gives dst/r.bak.
		client.initRenameFileService(true, ".txt", ".bak", false);
		assertEquals(0, client.copyFile("src/p.txt", "dst/r.txt"));
		assertTrue(new File(root, "dst/r.bak").exists());

		// With the last flag true, the third argument becomes a prefix instead, so dst/s.txt is
		// stored as dst/old_s.txt.
		client.initRenameFileService(true, ".txt", "old_", true);
		assertEquals(0, client.copyFile("src/p.txt", "dst/s.txt"));
		assertTrue(new File(root, "dst/old_s.txt").exists());
	}

	@Test
	void installAndListLibraries() throws Exception {
		// Each test gets a fresh root, so each list holds just the one jar installed here,
		// reported with its byte size (100 and 50).
		assertEquals(0, client.installAntLibrary(localFile("tasks.jar", new byte[100]).getPath()));
		assertEquals(0, client.installSQLLibrary(localFile("driver.jar", new byte[50])));

		FileInfo[] ant = client.getAntLibraryList();
		assertEquals(1, ant.length);
		assertEquals("tasks.jar", ant[0].getName());
		assertEquals(100, ant[0].getSize());
		FileInfo[] jdbc = client.getSQLLibraryList();
		assertEquals(1, jdbc.length);
		assertEquals("driver.jar", jdbc[0].getName());
		assertEquals(50, jdbc[0].getSize());
	}

	@Test
	void missingFilesAreReported() throws Exception {
		// A failed download returns -1 and the return message names the file. Deleting a missing
		// file returns 1.
		assertEquals(-1, client.getFile("none.bin", new File(local, "none.bin").getPath()));
		assertTrue(client.getReturnMessage().toString().contains("none.bin"));
		assertEquals(1, client.deleteFile("none.bin"));
	}

	@Test
	void uploadResumesAfterHeldParts() throws Exception {
		byte[] content = new byte[10000];
		new Random(2).nextBytes(content);
		// an earlier upload left its first part, here of other bytes, without assembling
		byte[] held = new byte[6144];
		assertNotNull(client.getClientAgent().sendMessageAndWaitForReply(
				new FileSetterRequestMessage("r.bin", "", 2, 1, held, "old"), "FileSetterResponseMessage"));

		// The 10000 bytes span two 6144-byte parts. The result keeps the held zeros in bytes 0 to
		// 6143, and only bytes 6144 to 9999 come from content, so the assembled file takes the
		// held first part.
		assertEquals(0, client.sendFile("r.bin", localFile("r.bin", content).getPath()));
		byte[] result = remote("r.bin");
		assertArrayEquals(held, java.util.Arrays.copyOf(result, 6144));
		assertArrayEquals(java.util.Arrays.copyOfRange(content, 6144, 10000), java.util.Arrays.copyOfRange(result, 6144, 10000));
	}
}
