/*
 * Stand-in for the execution agent server (not in this tree): administration of its log, its
 * users and its orphan services.
 */
package com.valmera.arx.stub;

import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.info.OrphanInfo;
import com.valmera.arx.common.info.UserInfo;
import com.valmera.arx.common.messages.AbstractListResponseMessage;
import com.valmera.arx.common.messages.adm.AbstractLogRequestMessage;
import com.valmera.arx.common.messages.adm.LogResponseMessage;
import com.valmera.arx.common.messages.adm.LogSelectionPartResponseMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntOrphanSelectionPartResponseMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntReconnectionRequestMessage;
import com.valmera.arx.common.messages.adm.reconnection.RcntResponseMessage;
import com.valmera.arx.common.messages.adm.users.AbstractUserRequestMessage;
import com.valmera.arx.common.messages.adm.users.UsrResponseMessage;
import com.valmera.arx.common.messages.adm.users.UsrSelectionPartResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Selects and deletes log entries, adds, removes and lists users and changes their passwords,
 * lists the orphan services (Ant contexts whose connections are all gone) and hands one to a new
 * client. Lists go out in numbered parts of PART_SIZE items before the final response.
 */
public class AdmHandlers {

	static final int PART_SIZE = 10;

	private final AgentServer server;

	private final AntHandlers ant;

	AdmHandlers(AgentServer server, AntHandlers ant) {
		this.server = server;
		this.ant = ant;
		server.register("LogSelectionRequestMessage", (c, request) -> {
			List<LogInfo> selected = select((AbstractLogRequestMessage) request);
			int max = ((AbstractLogRequestMessage) request).getMaxSize();
			sendParts(c, max == -1 || max > selected.size() ? selected : selected.subList(0, max), n -> {
				LogSelectionPartResponseMessage part = new LogSelectionPartResponseMessage();
				part.setPartNumber(n);
				return part;
			});
			c.send(new LogResponseMessage());
		});
		server.register("LogDeletionRequestMessage", (c, request) -> {
			server.getLog().removeAll(select((AbstractLogRequestMessage) request));
			c.send(new LogResponseMessage());
		});
		server.register("UsrAdditionRequestMessage", (c, request) -> c.send(user(request, true, user -> {
			user.setId(server.getUsers().stream().mapToInt(UserInfo::getId).max().orElse(0) + 1);
			user.setLastConnectionDate("");
			server.getUsers().add(user);
		})));
		server.register("UsrDeletionRequestMessage", (c, request) -> c.send(user(request, false,
				user -> server.getUsers().removeIf(u -> u.getName().equals(user.getName())))));
		server.register("UsrChangePasswordRequestMessage", (c, request) -> c.send(user(request, false,
				user -> find(user.getName()).setPassword(user.getPassword()))));
		server.register("UsrSelectionRequestMessage", (c, request) -> {
			sendParts(c, server.getUsers(), n -> {
				UsrSelectionPartResponseMessage part = new UsrSelectionPartResponseMessage();
				part.setPartNumber(n);
				return part;
			});
			c.send(new UsrResponseMessage());
		});
		server.register("RcntOrphanSelectionRequestMessage", (c, request) -> {
			List<OrphanInfo> orphans = new ArrayList<OrphanInfo>();
			for (AntHandlers.Context ctx : ant.contexts.values()) {
				if (isOrphan(ctx)) {
					OrphanInfo o = new OrphanInfo();
					o.setAgentId(server.getAgentId());
					o.setServiceId(ctx.context.getId());
					o.setStartDate(ctx.startDate);
					o.setUserName(ctx.user);
					o.setServiceType("ANT");
					o.setActive(ctx.running);
					orphans.add(o);
				}
			}
			sendParts(c, orphans, n -> {
				RcntOrphanSelectionPartResponseMessage part = new RcntOrphanSelectionPartResponseMessage();
				part.setPartNumber(n);
				return part;
			});
			c.send(new RcntResponseMessage());
		});
		server.register("RcntReconnectionRequestMessage", (c, request) -> {
			RcntReconnectionRequestMessage r = (RcntReconnectionRequestMessage) request;
			AntHandlers.Context ctx = ant.contexts.get(r.getServiceId());
			RcntResponseMessage response = new RcntResponseMessage();
			if (ctx == null || !isOrphan(ctx) || !r.getAgentId().equals(server.getAgentId())) {
				response.setResult(1);
				response.addDetail(2, "No orphan " + r.getServiceId() + " on agent " + r.getAgentId());
			} else {
				ctx.user = c.getUserName();
				ctx.connections.clear();
				ctx.connections.add(c);
			}
			c.send(response);
		});
	}

	/**
	 * @return the log entries of the request's levels (all for none) between its bounds, a bound of
	 *         -1 being no bound.
	 */
	private List<LogInfo> select(AbstractLogRequestMessage request) {
		List<String> levels = Arrays.asList(request.getLevels());
		long min = request.getMinDate() == -1 ? Long.MIN_VALUE
				: request.getMinDate() * 1000000L + Math.max(request.getMinTime(), 0);
		long max = request.getMaxDate() == -1 ? Long.MAX_VALUE
				: request.getMaxDate() * 1000000L + (request.getMaxTime() == -1 ? 235959 : request.getMaxTime());
		List<LogInfo> selected = new ArrayList<LogInfo>();
		for (LogInfo entry : server.getLog()) {
			long when = Long.parseLong(entry.getCreateDate()) * 1000000L + Long.parseLong(entry.getCreateTime());
			if ((levels.isEmpty() || levels.contains(entry.getInfoType())) && when >= min && when <= max) {
				selected.add(entry);
			}
		}
		return selected;
	}

	private UserInfo find(String name) {
		for (UserInfo u : server.getUsers()) {
			if (u.getName().equals(name)) {
				return u;
			}
		}
		return null;
	}

	private interface UserChange {
		void apply(UserInfo user);
	}

	/**
	 * Applies the change to the request's user when that user is new (addition) or known (the
	 * others), else answers result 1 naming it.
	 */
	private UsrResponseMessage user(Object request, boolean addition, UserChange change) {
		UserInfo user = ((AbstractUserRequestMessage) request).getUser();
		UsrResponseMessage response = new UsrResponseMessage();
		if ((find(user.getName()) == null) == addition) {
			change.apply(user);
		} else {
			response.setResult(1);
			response.addDetail(2, "User " + user.getName() + (addition ? " already exists" : " does not exist"));
		}
		return response;
	}

	private boolean isOrphan(AntHandlers.Context ctx) {
		return !ctx.connections.isEmpty() && ctx.connections.stream().allMatch(AgentConnection::isClosed);
	}

	/**
	 * Sends the items in parts numbered from 1.
	 */
	private void sendParts(AgentConnection c, List<?> items, IntFunction<AbstractListResponseMessage> newPart) {
		for (int i = 0; i < items.size(); i += PART_SIZE) {
			AbstractListResponseMessage part = newPart.apply(i / PART_SIZE + 1);
			part.getList().addAll(items.subList(i, Math.min(items.size(), i + PART_SIZE)));
			c.send(part);
		}
	}
}
