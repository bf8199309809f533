package com.priralio.wcp.example;

import com.priralio.wcp.connection.ConnectionManager;

/**
 * Uses the SDK as an app would, against the stand-in server of stubs/server (see README): two
 * users log in and out, and every event of the SDK is printed.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "9443";

		EventLog aliceEvents = new EventLog("alice");
		ConnectionManager alice = login(port, "alice", "secret", aliceEvents);
		EventLog bobEvents = new EventLog("bob");
		ConnectionManager bob = login(port, "bob", "secret", bobEvents);
		aliceEvents.waitFor("onChanged 20");

		alice.logout();
		bob.logout();
		aliceEvents.waitFor("resultLogout");
		bobEvents.waitFor("resultLogout");
		System.exit(0);
	}

	private static ConnectionManager login(String port, String user, String password, EventLog events) throws Exception {
		ConnectionManager connectionManager = new ConnectionManager();
		connectionManager.initConnectionManager("127.0.0.1", port);
		connectionManager.addConnectionManagerListener(events);
		connectionManager.login(user, password);
		events.waitFor("resultLogin true");
		return connectionManager;
	}
}
