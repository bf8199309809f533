package com.priralio.wcp;

import com.priralio.wcp.connection.ConnectionManager;
import com.priralio.wcp.example.EventLog;

import wcpstub.WcpStubServer;

/**
 * Starts the stand-in server of stubs/server once for all tests, and joins users to it as an app
 * does. Every user's password is "secret".
 */
public final class StandInServer {
	private static final String[] USERS = { "ann", "ben", "cat", "dan", "eve", "fay", "gus", "hal", "ivy", "joe", "kim",
			"lea", "max", "ned", "oli", "pam", "quin", "rob", "sam", "tom", "uma", "vic", "wes" };
	private static WcpStubServer server;

	private StandInServer() {
	}

	public static synchronized ConnectionManager connectionManager(EventLog events) throws Exception {
		if (server == null) {
			String[] users = new String[USERS.length];
			for (int i = 0; i < users.length; i++)
				users[i] = USERS[i] + ":secret";
			server = new WcpStubServer(0, users);
		}
		ConnectionManager connectionManager = new ConnectionManager();
		connectionManager.initConnectionManager("127.0.0.1", String.valueOf(server.apiPort()));
		connectionManager.addConnectionManagerListener(events);
		return connectionManager;
	}

	/**
	 * Logs the user in and waits until the signalling session is open.
	 */
	public static ConnectionManager login(String user, EventLog events) throws Exception {
		ConnectionManager connectionManager = connectionManager(events);
		connectionManager.login(user, "secret");
		events.waitFor("resultLogin true");
		return connectionManager;
	}
}
