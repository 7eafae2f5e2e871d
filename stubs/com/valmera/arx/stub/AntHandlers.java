/*
 * Stand-in for the execution agent server (not in this tree): execution contexts and Ant scripts,
 * run with the real Ant in this process.
 */
package com.valmera.arx.stub;

import com.valmera.ae.core.utils.Utils;
import com.valmera.arx.common.ant.BreakMessage;
import com.valmera.arx.common.ant.BreakMessageResponse;
import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.messages.ant.AntAlreadyRespondedMessageResponseMessage;
import com.valmera.arx.common.messages.ant.AntCloseContextResponseMessage;
import com.valmera.arx.common.messages.ant.AntCreateContextResponseMessage;
import com.valmera.arx.common.messages.ant.AntExecInfoResponseMessage;
import com.valmera.arx.common.messages.ant.AntInProgressResponseMessage;
import com.valmera.arx.common.messages.ant.AntRequestPendingResponseMessage;
import com.valmera.arx.common.messages.ant.AntScriptExecuteRequestMessage;
import com.valmera.arx.common.messages.ant.AntScriptExecuteResponseMessage;
import com.valmera.arx.common.messages.ant.AntSendResponseRequestMessage;
import com.valmera.arx.common.messages.ant.AntSendResponseResponseMessage;
import com.valmera.arx.common.messages.cmd.AbstractExecutionMessage;
import com.valmera.arx.common.messages.std.ValidationMessage;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.input.InputRequest;
import org.apache.tools.ant.input.MultipleChoiceInputRequest;

/**
 * Creates and closes the execution contexts (a folder each under the execution path), runs the
 * scripts on a thread of their own with the jars of the antlib folder on their class path, reports
 * what the builds log, and turns Ant's input requests into break messages.
 * 
 * A break whose request has a default value and gets no answer within the time of the system
 * property agent.break.timeout (milliseconds, read at start; default 300000) is answered with
 * that default by the stand-in itself.
 */
public class AntHandlers {

	/**
	 * One execution context and the state of its script.
	 */
	static class Context {
		final ExecutionContext context = new ExecutionContext();
		final Set<AgentConnection> connections = ConcurrentHashMap.newKeySet();
		volatile String user;
		final String startDate = new java.util.Date().toString();
		volatile boolean running = false;
		/** The break that waits for an answer, null if none. */
		volatile BreakMessage pending;
		/** The last break that AntRequestPending gave to the client: the only one it can answer. */
		volatile BreakMessage fetched;
		/** A break that the stand-in answered itself, until the client is told. */
		volatile BreakMessage answeredElsewhere;
		final SynchronousQueue<String> answers = new SynchronousQueue<String>();
	}

	private final AgentServer server;

	private final long breakTimeout = Long.getLong("agent.break.timeout", 300000);

	final Map<String, Context> contexts = new ConcurrentHashMap<String, Context>();

	AntHandlers(AgentServer server) {
		this.server = server;
		server.register("AntCreateContextRequestMessage", (c, request) -> c.send(create(c)));
		server.register("AntCloseContextRequestMessage", (c, request) -> {
			AntCloseContextResponseMessage response = new AntCloseContextResponseMessage();
			Context ctx = find(c, request, response);
			if (ctx != null) {
				contexts.remove(ctx.context.getId());
				FileUtils.deleteDirectory(new File(ctx.context.getPath()));
			}
			c.send(response);
		});
		server.register("AntScriptExecuteRequestMessage", (c, request) -> execute(c, (AntScriptExecuteRequestMessage) request));
		server.register("AntInProgressRequestMessage", (c, request) -> {
			AntInProgressResponseMessage response = new AntInProgressResponseMessage();
			Context ctx = find(c, request, response);
			response.setResult(ctx != null && ctx.running ? 0 : 1);
			c.send(response);
		});
		server.register("AntRequestPendingRequestMessage", (c, request) -> {
			AntRequestPendingResponseMessage response = new AntRequestPendingResponseMessage();
			Context ctx = find(c, request, response);
			if (ctx != null && ctx.pending != null) {
				response.setRequestedMessage(ctx.fetched = ctx.pending);
			} else {
				response.setResult(1);
			}
			c.send(response);
		});
		server.register("AntAlreadyRespondedMessageRequestMessage", (c, request) -> {
			AntAlreadyRespondedMessageResponseMessage response = new AntAlreadyRespondedMessageResponseMessage();
			Context ctx = find(c, request, response);
			if (ctx != null && ctx.answeredElsewhere != null) {
				response.setRequestedMessage(ctx.answeredElsewhere);
				ctx.answeredElsewhere = null;
			} else {
				// the client reads a break in any case
				response.setResult(1);
				response.setRequestedMessage(new BreakMessage("", "", ""));
			}
			c.send(response);
		});
		server.register("AntSendResponseRequestMessage", (c, request) -> {
			AntSendResponseResponseMessage response = new AntSendResponseResponseMessage();
			Context ctx = find(c, request, response);
			// a late answer, once its break is gone, is answered but not used, even when a next
			// break that the client has not fetched waits
			if (ctx != null && ctx.pending != null && ctx.pending == ctx.fetched) {
				ctx.answers.offer(((AntSendResponseRequestMessage) request).getResponse(), 10, TimeUnit.SECONDS);
			}
			c.send(response);
		});
	}

	private AntCreateContextResponseMessage create(AgentConnection c) {
		Context ctx = new Context();
		ctx.context.setId(Utils.computeId());
		File folder = new File(server.getPathConfiguration().getExecutionPath(), ctx.context.getId());
		folder.mkdirs();
		ctx.context.setPath(folder.getAbsolutePath());
		ctx.user = c.getUserName();
		ctx.connections.add(c);
		contexts.put(ctx.context.getId(), ctx);
		return new AntCreateContextResponseMessage(ctx.context);
	}

	/**
	 * @return the context that the request names, noting the connection that uses it, or null
	 *         with result 1 and a detail in the response.
	 */
	private Context find(AgentConnection c, Object request, ValidationMessage response) {
		ExecutionContext named = ((AbstractExecutionMessage) request).getContext();
		Context ctx = named == null ? null : contexts.get(named.getId());
		if (ctx == null) {
			response.setResult(1);
			response.addDetail(2, "Unknown execution context " + (named == null ? "" : named.getId()));
		} else {
			ctx.connections.add(c);
		}
		return ctx;
	}

	private void execute(AgentConnection c, AntScriptExecuteRequestMessage request) {
		AntScriptExecuteResponseMessage response = new AntScriptExecuteResponseMessage(request.getContext());
		Context ctx = find(c, request, response);
		if (ctx == null) {
			c.send(response);
			return;
		}
		ctx.running = true;
		Thread t = new Thread(() -> {
			try {
				response.setReturnProperties(run(c, ctx, request));
			} catch (RuntimeException e) {
				response.setResult(1);
				response.addDetail(2, String.valueOf(e.getMessage()));
			} finally {
				ctx.running = false;
				c.send(response);
			}
		}, "ant-" + ctx.context.getId());
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Runs the build: user properties of type 0, system properties of type 1 for the time of the
	 * run, the default target for an empty one.
	 * 
	 * @return the return properties that the project holds after the run.
	 */
	private Properties run(AgentConnection c, Context ctx, AntScriptExecuteRequestMessage request) {
		String basedir = request.getBaseDir().equals("") ? ctx.context.getPath() : request.getBaseDir();
		Project project = new Project();
		try {
			project.setCoreLoader(server.libraryLoader(server.getPathConfiguration().getAntlibPath()));
		} catch (java.net.MalformedURLException e) {
			throw new BuildException(e);
		}
		project.addBuildListener(new Reporter(c));
		project.setInputHandler(r -> answer(ctx, r));
		Properties saved = new Properties();
		saved.putAll(System.getProperties());
		try {
			System.getProperties().putAll(request.getSystemProperties());
			project.init();
			for (String name : request.getProperties().stringPropertyNames()) {
				project.setUserProperty(name, request.getProperties().getProperty(name));
			}
			project.setBaseDir(new File(basedir));
			ProjectHelper.configureProject(project, new File(new File(basedir), request.getBuildFile()));
			project.executeTarget(request.getTarget().equals("") ? project.getDefaultTarget() : request.getTarget());
		} finally {
			System.setProperties(saved);
		}
		Properties result = new Properties();
		for (String name : request.getReturnProperties().stringPropertyNames()) {
			if (project.getProperty(name) != null) {
				result.setProperty(name, project.getProperty(name));
			}
		}
		return result;
	}

	/**
	 * Makes a break of the input request and waits for its answer.
	 */
	private void answer(Context ctx, InputRequest request) {
		BreakMessage bm = new BreakMessage("INPUT", request.getPrompt(), "");
		if (request instanceof MultipleChoiceInputRequest) {
			for (String choice : ((MultipleChoiceInputRequest) request).getChoices()) {
				BreakMessageResponse r = new BreakMessageResponse(choice, "");
				r.setDefaultResponse(choice.equals(request.getDefaultValue()));
				bm.getResponses().add(r);
			}
		}
		ctx.pending = bm;
		String answer;
		try {
			answer = request.getDefaultValue() == null ? ctx.answers.take()
					: ctx.answers.poll(breakTimeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw new BuildException(e);
		} finally {
			ctx.pending = null;
		}
		if (answer == null) {
			answer = request.getDefaultValue();
			bm.setResponse(answer);
			ctx.answeredElsewhere = bm;
		}
		request.setInput(answer);
		if (!request.isInputValid()) {
			throw new BuildException("Invalid answer " + answer + " to " + request.getPrompt());
		}
	}

	/**
	 * Sends what the build logs at info level or above to the client as execution info.
	 */
	private static class Reporter implements BuildListener {

		private final AgentConnection c;

		Reporter(AgentConnection c) {
			this.c = c;
		}

		public void messageLogged(BuildEvent event) {
			if (event.getPriority() <= Project.MSG_INFO) {
				AntExecInfoResponseMessage info = new AntExecInfoResponseMessage();
				// Ant's levels 0 error, 1 warning, 2 info give the detail types 2, 1, 0
				info.addDetail(2 - event.getPriority(), event.getMessage());
				info.setTargetName(event.getTarget() == null ? "" : event.getTarget().getName());
				info.setTaskName(event.getTask() == null ? "" : event.getTask().getTaskName());
				info.setLevel(event.getPriority());
				info.setMessage(event.getMessage());
				c.send(info);
			}
		}

		public void buildStarted(BuildEvent event) {
		}

		public void buildFinished(BuildEvent event) {
		}

		public void targetStarted(BuildEvent event) {
		}

		public void targetFinished(BuildEvent event) {
		}

		public void taskStarted(BuildEvent event) {
		}

		public void taskFinished(BuildEvent event) {
		}
	}
}
