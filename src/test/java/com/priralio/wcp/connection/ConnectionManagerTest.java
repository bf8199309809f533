/*
 * Exercises login, logout and a failed login against the test server, each test using its own user
 * name.
 */
package com.priralio.wcp.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priralio.wcp.StandInServer;
import com.priralio.wcp.example.EventLog;

import org.junit.Test;

public class ConnectionManagerTest {

	@Test
	public void loginOpensTheSignallingSession() throws Exception {
		EventLog events = new EventLog("ann");
		ConnectionManager ann = StandInServer.login("ann", events);
		assertTrue(ann.isConnected());
		// The signalling user id is the login name with "$pc" appended.
		assertEquals("ann$pc", ann.getXmppUserId());
		// A second login replaces the session; the old socket's close leaves the new one open.
		EventLog again = new EventLog("ann");
		// The second EventLog joins the first on the same manager, so waiting on it sees only the
		// events logged after this point.
		ann.addConnectionManagerListener(again);
		ann.login("ann", "secret");
		again.waitFor("resultLogin true");
		again.waitFor("resultLogout");
		assertTrue(ann.isConnected());
		ann.logout();
	}

	@Test
	public void pingIsAnswered() throws Exception {
		EventLog events = new EventLog("ben");
		ConnectionManager ben = StandInServer.login("ben", events);
		events.waitFor("onChanged 20");
		ben.logout();
		events.waitFor("resultLogout");
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		EventLog events = new EventLog("cat");
		ConnectionManager cat = StandInServer.connectionManager(events);
		cat.login("cat", "wrong");
		// Counted without waiting, so the failed login must be reported before login returns.
		assertEquals(1, events.count("onChanged 12 Login result is null"));
		assertEquals(0, events.count("resultLogin"));
		assertFalse(cat.isConnected());
	}

	@Test
	public void logoutClosesTheSession() throws Exception {
		EventLog events = new EventLog("dan");
		ConnectionManager dan = StandInServer.login("dan", events);
		dan.logout();
		events.waitFor("onChanged 6");
		events.waitFor("resultLogout true Success 1000000");
		// Polls up to 50 times at 100 ms, five seconds in all, since the session may still be open
		// when resultLogout is logged.
		for (int i = 0; i < 50 && dan.isConnected(); i++)
			Thread.sleep(100);
		assertFalse(dan.isConnected());
	}
}
