/*
 * Runs the call flow in strict steps: each SDK call is made only after the EventLog of the user
 * concerned shows the event that the step needs. Each user has one EventLog as listener of both
 * its ConnectionManager and its CallManager, so a single waitFor sees events from either. Any wait
 * that finds nothing within ten seconds throws AssertionError, which ends main.
 */
package com.priralio.wcp.example;

import com.priralio.wcp.call.CallManager;
import com.priralio.wcp.connection.ConnectionManager;

/**
 * Uses the SDK as an app would, against the stand-in server of stubs/server (see README): two
 * users log in, alice calls bob, both accept, bob hangs up, both log out. Every event of the SDK
 * is printed.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "9443";

		EventLog aliceEvents = new EventLog("alice");
		ConnectionManager alice = login(port, "alice", "secret", aliceEvents);
		CallManager aliceCall = new CallManager(alice, aliceEvents);
		EventLog bobEvents = new EventLog("bob");
		ConnectionManager bob = login(port, "bob", "secret", bobEvents);
		CallManager bobCall = new CallManager(bob, bobEvents);
		// waitFor scans from the first event logged, so an event that came before the wait still
		// counts.
		aliceEvents.waitFor("onChanged 20");

		aliceCall.call(new String[] { "bob" });
		aliceEvents.waitFor("resultCall ring");
		bobEvents.waitFor("resultCall ring");
		aliceCall.accept();
		bobCall.accept();
		// The expected text embeds getRoomId(); for a room r it is "resultCall IceConnected r CALL
		// : CONNECTED".
		aliceEvents.waitFor("resultCall IceConnected " + aliceCall.getRoomId() + " CALL : CONNECTED");
		bobEvents.waitFor("resultCall IceConnected " + bobCall.getRoomId() + " CALL : CONNECTED");
		aliceEvents.waitFor("resultCall mixerConnected");
		bobEvents.waitFor("resultCall mixerConnected");
		System.out.println("alice: status " + aliceCall.status() + ", rtcStatus " + aliceCall.rtcStatus());
		System.out.println("bob: status " + bobCall.status() + ", rtcStatus " + bobCall.rtcStatus());

		bobCall.hangup();
		aliceEvents.waitFor("resultCall leaveRoom " + aliceCall.getRoomId() + " bob");
		aliceEvents.waitFor("resultCall leaveCall");

		alice.logout();
		bob.logout();
		aliceEvents.waitFor("resultLogout");
		bobEvents.waitFor("resultLogout");
		System.exit(0);
	}

	/**
	 * The listener is added before login, so the login result cannot arrive unheard.
	 */
	private static ConnectionManager login(String port, String user, String password, EventLog events) throws Exception {
		ConnectionManager connectionManager = new ConnectionManager();
		connectionManager.initConnectionManager("127.0.0.1", port);
		connectionManager.addConnectionManagerListener(events);
		connectionManager.login(user, password);
		events.waitFor("resultLogin true");
		return connectionManager;
	}
}
