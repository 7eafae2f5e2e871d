/*
 * Tests the administration calls of ClientService: reading, filtering and purging the log, adding,
 * re-passwording, listing and removing users, and finding and reattaching orphan services. Each
 * administrative call returns 0 when it succeeds and -1 when it is refused, and after a refusal
 * getReturnMessage holds the reason. The shared client and server come from the base class. The
 * login helper opens a second client so that only its success counts.
 */
package com.valmera.arx.client.services;

import static org.junit.jupiter.api.Assertions.*;

import com.valmera.arx.common.ant.ExecutionContext;
import com.valmera.arx.common.info.LogInfo;
import com.valmera.arx.common.info.OrphanInfo;
import com.valmera.arx.common.info.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Administration jobs through ClientService against the stand-in: log, users, orphans.
 */
class AdmTest extends StandInTest {

	/**
	 * An empty level array; the log test expects it to select more than ten entries, so an empty
	 * filter means every level.
	 */
	private static final String[] ALL = new String[0];

	/**
	 * Places the date bounds second and fourth and passes -1 in the other bound slots; the
	 * callback adds each entry to the list, and the call itself must return 0.
	 */
	private List<LogInfo> log(String[] levels, int minDate, int maxDate) {
		List<LogInfo> entries = new ArrayList<LogInfo>();
		assertEquals(0, client.selectLog(levels, minDate, -1, maxDate, -1, -1, entries::add));
		return entries;
	}

	/**
	 * The connection is closed right away; a refused login still leaves a warning entry, which the
	 * log test counts on.
	 */
	private boolean login(String user, String password) {
		ClientService c = new ClientService(user, password, "localhost", server.getPort());
		boolean ok = c.initialize();
		c.disconnect();
		return ok;
	}

	private static UserInfo user(String name, String password) {
		UserInfo u = new UserInfo();
		u.setName(name);
		u.setPassword(password);
		return u;
	}

	@Test
	void log() {
		login("intruder1", "x");
		login("intruder2", "x");
		// The yyyyMMdd digits are read as an int, so today - 1 is lower than today and a range
		// ending there excludes today's entries.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

		List<LogInfo> warnings = log(new String[] { "1" }, today, today);
		// each login tries the main and the checker connections
		assertFalse(warnings.isEmpty());
		// Entries come back in the order they were written, so the first one belongs to the first
		// intruder and the last one to the second.
		assertEquals("intruder1", warnings.get(0).getDetail());
		assertEquals("intruder2", warnings.get(warnings.size() - 1).getDetail());
		assertTrue(warnings.stream().allMatch(w -> w.getDetail().startsWith("intruder")));
		// Every warning was written today, so a range that ends before today must be empty.
		assertEquals(0, log(new String[] { "1" }, -1, today - 1).size());
		assertTrue(log(ALL, -1, -1).size() > 10);

		// cleanLog with level 1 and every bound at -1 removes only the warnings; clearLog then
		// empties the rest, which is checked over levels 1 and 2.
		assertEquals(0, client.cleanLog(new String[] { "1" }, -1, -1, -1, -1));
		assertEquals(0, log(new String[] { "1" }, -1, -1).size());
		assertEquals(0, client.clearLog());
		assertEquals(0, log(new String[] { "1", "2" }, -1, -1).size());
	}

	@Test
	void users() {
		assertEquals(0, client.insertUser(user("bob", "pw")));
		assertTrue(login("bob", "pw"));
		// The password change is keyed by name, and afterwards the old password must fail.
		assertEquals(0, client.changeUserpassword(user("bob", "pw2")));
		assertTrue(login("bob", "pw2"));
		assertFalse(login("bob", "pw"));

		List<String> names = new ArrayList<String>();
		assertEquals(0, client.selectUsers(u -> names.add(u.getName())));
		// The list holds admin, the account the shared client uses, followed by the added user.
		assertEquals(List.of("admin", "bob"), names);

		// Removal needs only the name, so the password is left empty.
		assertEquals(0, client.removeUser(user("bob", "")));
		assertFalse(login("bob", "pw2"));
	}

	@Test
	void orphans() throws Exception {
		// A client that creates a context and then disconnects leaves its service behind as an
		// orphan.
		ClientService gone = newClient();
		ExecutionContext context = gone.createExecutionContext();
		gone.disconnect();

		List<OrphanInfo> orphans = new ArrayList<OrphanInfo>();
		// The orphan may not be listed at once, so the loop polls up to 50 times with a 100 ms
		// pause, about 5 seconds in all.
		for (int i = 0; i < 50 && orphans.isEmpty(); i++) {
			Thread.sleep(100);
			assertEquals(0, client.selectOrphans(orphans::add));
		}
		assertEquals(1, orphans.size());
		OrphanInfo orphan = orphans.get(0);
		assertEquals(context.getId(), orphan.getServiceId());
		assertEquals("ANT", orphan.getServiceType());
		assertEquals("admin", orphan.getUserName());

		// Reconnecting with the orphan's agent id and service id takes it off the orphan list.
		assertEquals(0, client.reconnection(orphan.getAgentId(), orphan.getServiceId()));
		orphans.clear();
		assertEquals(0, client.selectOrphans(orphans::add));
		assertTrue(orphans.isEmpty());
	}

	@Test
	void refusedChanges() {
		// A name that already exists is refused with -1, and the reason names the account; an
		// unknown service id is refused the same way.
		assertEquals(-1, client.insertUser(user("admin", "other")));
		assertTrue(client.getReturnMessage().toString().contains("admin already exists"));
		assertEquals(-1, client.reconnection("agent", "NOSUCH"));
		assertTrue(client.getReturnMessage().toString().contains("NOSUCH"));
	}
}
