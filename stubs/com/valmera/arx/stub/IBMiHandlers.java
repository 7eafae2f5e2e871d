/*
 * Stand-in for the IBM i behind the execution agent server (a device that these machines lack): a
 * plain stand-in that copies save files between stream files and library members, and runs no
 * other command. It is not a rebuilt IBM i.
 */
package com.valmera.arx.stub;

import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionRequestMessage;
import com.valmera.arx.common.messages.ibmi.IBMiCommandExecutionResponseMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CPYTOSTMF FROMMBR('/QSYS.LIB/LIB.LIB/OBJ.FILE') TOSTMF('/tmp/OBJ.savf') and CPYFRMSTMF
 * FROMSTMF('…') TOMBR('…'): the library file system /QSYS.LIB lies under the stand-in's root,
 * stream files are this machine's files. What was copied is said in an info detail (the nested
 * message list stays empty, see the protocol's framing note).
 */
public class IBMiHandlers {

	private static final Pattern PARAMETER = Pattern.compile("(\\w+)\\('([^']*)'\\)");

	private final AgentServer server;

	IBMiHandlers(AgentServer server) {
		this.server = server;
		server.register("IBMiExecuteCommandRequestMessage",
				(c, request) -> c.send(execute((IBMiCommandExecutionRequestMessage) request)));
	}

	/**
	 * @return a member path taken under the root, a stream file path as it is.
	 */
	private File file(String path) {
		return path.toUpperCase().startsWith("/QSYS.LIB/") ? server.resolve(path.substring(1)) : new File(path);
	}

	private IBMiCommandExecutionResponseMessage execute(IBMiCommandExecutionRequestMessage request) throws Exception {
		IBMiCommandExecutionResponseMessage response = new IBMiCommandExecutionResponseMessage();
		Map<String, String> parameters = new HashMap<String, String>();
		Matcher m = PARAMETER.matcher(request.getParameters());
		while (m.find()) {
			parameters.put(m.group(1).toUpperCase(), m.group(2));
		}
		String command = request.getCommand().toUpperCase();
		String from = parameters.get(command.equals("CPYTOSTMF") ? "FROMMBR" : "FROMSTMF");
		String to = parameters.get(command.equals("CPYTOSTMF") ? "TOSTMF" : "TOMBR");
		if (!command.equals("CPYTOSTMF") && !command.equals("CPYFRMSTMF")) {
			response.setResult(1);
			response.addDetail(2, "Command not supported by the IBM i stand-in: " + request.getCommand());
		} else if (from == null || to == null || !file(from).isFile()) {
			response.setResult(1);
			response.addDetail(2, request.getCommand() + ": source not found: " + from);
		} else {
			try {
				// Missing folders, libraries included, are made here before the copy, unlike IBM
				// i, where CPYFRMSTMF fails if the target library does not already exist.
				file(to).getAbsoluteFile().getParentFile().mkdirs();
				Files.copy(file(from).toPath(), file(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
				response.addDetail(0, request.getCommand() + ": " + from + " copied to " + to);
			} catch (IOException e) {
				response.setResult(1);
				response.addDetail(2, request.getCommand() + ": " + e);
			}
		}
		return response;
	}
}
