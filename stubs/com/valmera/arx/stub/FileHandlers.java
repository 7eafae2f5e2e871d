/*
 * Stand-in for the execution agent server (not in this tree): file transfers and file operations
 * on this machine's disk.
 */
package com.valmera.arx.stub;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.info.FileInfo;
import com.valmera.arx.common.messages.AbstractResponseMessageSecured;
import com.valmera.arx.common.messages.std.ValidationMessage;
import com.valmera.arx.common.messages.file.FileCopyRequestMessage;
import com.valmera.arx.common.messages.file.FileCopyResponseMessage;
import com.valmera.arx.common.messages.file.FileDeletionRequestMessage;
import com.valmera.arx.common.messages.file.FileDeletionResponseMessage;
import com.valmera.arx.common.messages.file.FileGetterFilePartResponseMessage;
import com.valmera.arx.common.messages.file.FileGetterRequestMessage;
import com.valmera.arx.common.messages.file.FileGetterResponseMessage;
import com.valmera.arx.common.messages.file.FileInfoListResponseMessage;
import com.valmera.arx.common.messages.file.FileRemoverRequestMessage;
import com.valmera.arx.common.messages.file.FileRemoverResponseMessage;
import com.valmera.arx.common.messages.file.FileSetterRequestMessage;
import com.valmera.arx.common.messages.file.FileSetterResponseMessage;
import com.valmera.arx.common.messages.secure.RollbackRequestMessage;
import com.valmera.arx.common.messages.secure.RollbackResponseMessage;
import com.valmera.arx.common.rollback.BackupResult;
import com.valmera.arx.common.rollback.SecuredActionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;

/**
 * Upload (parts, resume query, assemble), download in parts, delete, remove, copy with the rename
 * options, and the Ant / JDBC library lists. A secured upload, delete or copy saves what it
 * changes under backupDirectory/transactionId (the layout of SecuredActionManager) and lists in
 * that folder the files it created, so that a rollback can undo the transaction.
 */
public class FileHandlers {

	/**
	 * In a transaction's folder: the files that the transaction created, one per line. Its
	 * presence marks the folder as a transaction.
	 */
	static final String CREATED = ".created";

	private final AgentServer server;

	/**
	 * Parts received for a target that is not assembled yet, by target path then part number.
	 */
	private final Map<String, TreeMap<Integer, byte[]>> heldParts = new ConcurrentHashMap<String, TreeMap<Integer, byte[]>>();

	FileHandlers(AgentServer server) {
		this.server = server;
		server.register("FileSetterRequestMessage", (c, request) -> c.send(upload((FileSetterRequestMessage) request)));
		server.register("FileGetterRequestMessage", (c, request) -> download(c, (FileGetterRequestMessage) request));
		server.register("FileRemoverRequestMessage", (c, request) -> {
			FileRemoverResponseMessage response = new FileRemoverResponseMessage();
			delete(new File(((FileRemoverRequestMessage) request).getLibraryToRemove()), response);
			c.send(response);
		});
		server.register("FileDeletionRequestMessage", (c, request) -> c.send(delete((FileDeletionRequestMessage) request)));
		server.register("FileCopyRequestMessage", (c, request) -> c.send(copy((FileCopyRequestMessage) request)));
		server.register("InfoAntLibListRequestMessage",
				(c, request) -> c.send(list(server.getPathConfiguration().getAntlibPath())));
		server.register("InfoJdbcLibListRequestMessage",
				(c, request) -> c.send(list(server.getPathConfiguration().getJdbcPath())));
		server.register("RollbackRequestMessage", (c, request) -> c.send(rollback((RollbackRequestMessage) request)));
	}

	/**
	 * @return the remote file: path joined with name by the server separator when path is set.
	 */
	private File target(String name, String path) {
		if (path == null || path.equals("")) {
			return server.resolve(name);
		}
		return server.resolve(path + server.getConfiguration().getServerFileSeparator() + name);
	}

	private FileSetterResponseMessage upload(FileSetterRequestMessage request) throws IOException {
		File target = target(request.getFileName(), request.getFilePath());
		String key = target.getPath();
		FileSetterResponseMessage response = new FileSetterResponseMessage();
		TreeMap<Integer, byte[]> parts = heldParts.computeIfAbsent(key, k -> new TreeMap<Integer, byte[]>());
		synchronized (parts) {
			if (request.getAction() == 2) {
				// parts held in a row from 1: the client resumes after them
				int count = 0;
				while (parts.containsKey(count + 1)) {
					count++;
				}
				response.setPending(count > 0);
				response.setPartCount(count);
			} else if (request.getAction() == 0) {
				String data = request.getData() == null ? "" : request.getData();
				parts.put(request.getPartNumber(),
						request.getEmbeddedType() == 0 ? Base64.getDecoder().decode(data) : data.getBytes());
			} else {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				for (int i = 1; i <= request.getNumberOfPart(); i++) {
					byte[] part = parts.get(i);
					if (part == null) {
						response.setResult(1);
						response.addDetail(2, "Part " + i + " of " + target + " is missing");
						return response;
					}
					content.write(part);
				}
				heldParts.remove(key);
				if (request.isSecuredAction()) {
					File source = File.createTempFile("upload", ".part");
					Files.write(source.toPath(), content.toByteArray());
					secure(response, request.getBackupDirectory(), request.getTransactionId(), target, source, true);
				} else {
					target.getAbsoluteFile().getParentFile().mkdirs();
					Files.write(target.toPath(), content.toByteArray());
					response.setExecutionOk(true);
				}
			}
		}
		return response;
	}

	/**
	 * Sends the file in numbered Base64 parts of the requested size, then the final response.
	 */
	private void download(AgentConnection c, FileGetterRequestMessage request) throws IOException {
		File file = server.resolve(request.getFileName());
		FileGetterResponseMessage response = new FileGetterResponseMessage();
		if (!file.isFile()) {
			response.setResult(1);
			response.addDetail(2, "File not found: " + request.getFileName());
		} else {
			byte[] content = Files.readAllBytes(file.toPath());
			int size = request.getPacketSize();
			int count = (content.length + size - 1) / size;
			for (int i = 0; i < count; i++) {
				byte[] part = Arrays.copyOfRange(content, i * size, Math.min(content.length, (i + 1) * size));
				c.send(new FileGetterFilePartResponseMessage(Base64.getEncoder().encodeToString(part), i + 1, count));
			}
		}
		c.send(response);
	}

	/**
	 * Starts or goes on with a transaction on target: empty values are replaced as
	 * SecuredActionManager does and written in the response, and a target that an upload or copy
	 * creates (one that neither exists nor was saved in the transaction) is listed as created. Then
	 * copies source over target through SecuredActionManager, which saves the target, or, with a
	 * null source, saves the target and deletes it.
	 */
	private void secure(FileSetterResponseMessage response, String dir, String tid, File target, File source,
			boolean move) throws IOException {
		AbstractResponseMessageSecured r = new AbstractResponseMessageSecured();
		secure(r, dir, tid, target, source, move);
		response.setBackupDirectory(r.getBackupDirectory());
		response.setTransactionId(r.getTransactionId());
		response.setExecutionOk(r.isExecutionOk());
		response.setResult(r.getResult());
		response.fillDetails(r);
	}

	private void secure(AbstractResponseMessageSecured response, String dir, String tid, File target, File source,
			boolean move) throws IOException {
		dir = dir.equals("") ? Utils.getTemporaryFolder() : dir;
		tid = tid.equals("") ? Utils.computeId() : tid;
		response.setBackupDirectory(dir);
		response.setTransactionId(tid);
		File transaction = new File(dir, tid);
		transaction.mkdirs();
		Files.write(new File(transaction, CREATED).toPath(),
				(source == null || target.exists() || new File(transaction, target.getAbsolutePath()).exists() ? ""
						: target.getAbsolutePath() + "\n").getBytes(), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
		if (source == null) {
			File backup = new File(transaction, target.getAbsolutePath());
			if (target.isFile() && !backup.exists()) {
				FileUtils.copyFile(target, backup);
			}
			delete(target, response);
			response.setExecutionOk(response.getResult() == 0);
			return;
		}
		target.getAbsoluteFile().getParentFile().mkdirs();
		BackupResult result = SecuredActionManager.getInstance().copyFile(dir, tid, source.getPath(), target.getPath(), move);
		response.setExecutionOk(result.isExecutionResult());
		if (!result.isExecutionResult()) {
			response.setResult(1);
			response.addDetail(2, result.getErrorMessage());
		}
	}

	private FileDeletionResponseMessage delete(FileDeletionRequestMessage request) throws IOException {
		FileDeletionResponseMessage response = new FileDeletionResponseMessage();
		File file = server.resolve(request.getFileToDelete());
		if (request.isSecuredAction()) {
			secure(response, request.getBackupDirectory(), request.getTransactionId(), file, null, false);
		} else {
			delete(file, response);
			response.setExecutionOk(response.getResult() == 0);
		}
		return response;
	}

	private void delete(File file, ValidationMessage response) {
		if (!file.isFile() || !file.delete()) {
			response.setResult(1);
			response.addDetail(2, "Unable to delete " + file.getPath());
		}
	}

	/**
	 * Copies the source over the destination. With the rename option, a destination ending in the
	 * source extension gets the target extension instead, or, with the prefix option, the target
	 * extension is put in front of its name.
	 */
	private FileCopyResponseMessage copy(FileCopyRequestMessage request) throws IOException {
		FileCopyResponseMessage response = new FileCopyResponseMessage();
		File source = server.resolve(request.getSourceFile());
		String destination = request.getDestinationFile();
		if (request.isAllocate()) {
			if (request.isUsePrefix()) {
				File d = new File(destination);
				destination = new File(d.getParentFile(), request.getExtensionTarget() + d.getName()).getPath();
			} else if (destination.endsWith(request.getExtensionSource())) {
				destination = destination.substring(0, destination.length() - request.getExtensionSource().length())
						+ request.getExtensionTarget();
			}
		}
		if (!source.isFile()) {
			response.setResult(1);
			response.addDetail(2, "File not found: " + request.getSourceFile());
			return response;
		}
		File target = server.resolve(destination);
		if (request.isSecuredAction()) {
			secure(response, request.getBackupDirectory(), request.getTransactionId(), target, source, false);
			return response;
		}
		target.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		response.setExecutionOk(true);
		return response;
	}

	/**
	 * Undoes a transaction, or every transaction of the backup directory (the latest first) when the
	 * id is empty: puts each saved file back in its place, deletes the files it created and removes
	 * its folder.
	 */
	private RollbackResponseMessage rollback(RollbackRequestMessage request) throws IOException {
		RollbackResponseMessage response = new RollbackResponseMessage();
		File dir = new File(request.getBackupDirectory().equals("") ? Utils.getTemporaryFolder() : request.getBackupDirectory());
		File[] transactions;
		if (request.getTransactionId().equals("")) {
			transactions = dir.listFiles(f -> new File(f, CREATED).isFile());
			// the latest first: each action writes its transaction's list of created files
			if (transactions != null) {
				Arrays.sort(transactions, Comparator.comparingLong((File f) -> new File(f, CREATED).lastModified()).reversed());
			}
		} else {
			transactions = new File[] { new File(dir, request.getTransactionId()) };
			if (!new File(transactions[0], CREATED).isFile()) {
				response.setResult(1);
				response.addDetail(2, "Unknown transaction " + request.getTransactionId() + " in " + dir);
				return response;
			}
		}
		for (File transaction : transactions == null ? new File[0] : transactions) {
			File created = new File(transaction, CREATED);
			for (File backup : FileUtils.listFiles(transaction, null, true)) {
				if (!backup.equals(created)) {
					String path = backup.getAbsolutePath().substring(transaction.getAbsolutePath().length());
					FileUtils.copyFile(backup, new File(path));
				}
			}
			for (String path : Files.readAllLines(created.toPath())) {
				if (!path.equals("")) {
					new File(path).delete();
				}
			}
			FileUtils.deleteDirectory(transaction);
		}
		return response;
	}

	private FileInfoListResponseMessage list(String folder) {
		FileInfoListResponseMessage response = new FileInfoListResponseMessage();
		ArrayList<FileInfo> items = new ArrayList<FileInfo>();
		File[] files = new File(folder).listFiles(File::isFile);
		for (File f : files == null ? new File[0] : files) {
			FileInfo info = new FileInfo();
			info.setName(f.getName());
			info.setSize(f.length());
			info.setLastModified(new Date(f.lastModified()).toString());
			items.add(info);
		}
		response.setList(items);
		return response;
	}
}
