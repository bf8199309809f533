/*
 * Each test logs users in through StandInServer.login and gives each user a Side with a fresh
 * CallManager over that connection. It then drives calls and checks the outcomes by waiting on, or
 * counting, EventLog text prefixes. The helpers fix the call order: ring has the owner call and
 * waits until both sides ring, and acceptAndConnect accepts and then waits for ICE. After each
 * test, logout closes the connections that join collected.
 */
package com.priralio.wcp.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.priralio.wcp.StandInServer;
import com.priralio.wcp.call.CallManager.CallState;
import com.priralio.wcp.connection.ConnectionManager;
import com.priralio.wcp.example.EventLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Calls between users logged in to the stand-in server, each with a CallManager as an app joins
 * them. Every test has users of its own, so that no room of another test makes them busy.
 */
public class CallManagerTest {
	/**
	 * JUnit makes a new instance for each test, so the list holds only this test's connections.
	 */
	private final List<ConnectionManager> connections = new ArrayList<>();

	private static class Side {
		final String user;
		final EventLog events;
		final ConnectionManager connection;
		final CallManager call;

		Side(String user, EventLog events, ConnectionManager connection) {
			this.user = user;
			this.events = events;
			this.connection = connection;
			this.call = new CallManager(connection, events);
		}
	}

	private Side join(String user) throws Exception {
		EventLog events = new EventLog(user);
		ConnectionManager connection = StandInServer.login(user, events);
		connections.add(connection);
		return new Side(user, events, connection);
	}

	@After
	public void logout() {
		for (ConnectionManager connection : connections)
			if (connection.isConnected())
				connection.logout();
	}

	private static void ring(Side owner, Side callee) throws InterruptedException {
		owner.call.call(new String[] { callee.user });
		// The expected text is built when waitFor is called, from each side's own getRoomId(), so
		// the room id must already be set by then.
		owner.events.waitFor("resultCall ring " + owner.call.getRoomId() + " success : callees are not busy!");
		callee.events.waitFor("resultCall ring " + callee.call.getRoomId() + " success : callees are not busy!");
	}

	private static void acceptAndConnect(Side... sides) throws InterruptedException {
		for (Side side : sides)
			side.call.accept();
		for (Side side : sides)
			side.events.waitFor("resultCall IceConnected " + side.call.getRoomId() + " CALL : CONNECTED");
	}

	@Test
	public void callOpensARoomOnce() throws Exception {
		Side eve = join("eve");
		Side fay = join("fay");
		eve.call.call(new String[] { "fay" });
		eve.call.call(new String[] { "fay" });
		// Counted right after the second call returns, with no wait, so exactly one onChanged 10
		// must already be logged: the repeated call adds none.
		assertEquals(1, eve.events.count("onChanged 10"));
		eve.events.waitFor("resultCall WCPApi " + eve.call.getRoomId() + " success : ");
		fay.events.waitFor("resultCall ring");
	}

	/**
	 * A refused call, an HTTP error and an unreachable server are each reported, and each lets the
	 * next call go out.
	 */
	@Test
	public void failedCallsAreReportedAndTheNextCallGoesOut() throws Exception {
		Side gus = join("gus");
		gus.call.call(new String[] { "nobody" });
		// An unknown callee gives an empty room id, hence the two spaces after WCPApi.
		gus.events.waitFor("resultCall WCPApi  fail : unknown callee: nobody");
		// SERVER_URLPREFIX is static and shared by every ConnectionManager, so finally restores it
		// even when a wait fails.
		String prefix = ConnectionManager.SERVER_URLPREFIX;
		try {
			ConnectionManager.SERVER_URLPREFIX = prefix + "missing/";
			gus.call.call(new String[] { "nobody" });
			gus.events.waitFor("resultCall WCPApi  fail : HTTP Error : 404");
			// Port 1 on loopback is expected to have no listener, so the connection attempt fails.
			ConnectionManager.SERVER_URLPREFIX = "https://127.0.0.1:1/dc/";
			gus.call.call(new String[] { "nobody" });
			gus.events.waitFor("resultCall WCPApi  fail : Connection refused");
		} finally {
			ConnectionManager.SERVER_URLPREFIX = prefix;
		}
		// The three failed calls leave the state at NONE.
		assertEquals(CallState.NONE, gus.call.getCallState());
	}

	@Test
	public void incomingCallRingsBothSides() throws Exception {
		Side hal = join("hal");
		Side ivy = join("ivy");
		ring(hal, ivy);
		assertEquals(CallState.RINGING, hal.call.getCallState());
		assertEquals(CallState.RINGING, ivy.call.getCallState());
	}

	@Test
	public void calleeInAnotherRoomIsBusy() throws Exception {
		Side joe = join("joe");
		Side kim = join("kim");
		Side lea = join("lea");
		ring(joe, kim);
		lea.call.call(new String[] { "kim" });
		lea.events.waitFor("resultCall ring  fail : callees are busy!");
		// A busy answer leaves the caller in INVITE, unlike the failed API calls in the test
		// above, which return to NONE.
		assertEquals(CallState.INVITE, lea.call.getCallState());
	}

	@Test
	public void acceptedCallConnectsMedia() throws Exception {
		Side max = join("max");
		Side ned = join("ned");
		ring(max, ned);
		acceptAndConnect(max, ned);
		// The trailing space stops the prefix from also matching a longer code, such as 220.
		max.events.waitFor("onChanged 22 ");
		max.events.waitFor("onChanged 23 ");
		for (Side side : new Side[] { max, ned }) {
			// Each waitFor scans from the first event, so these waits check that the events came,
			// not the order they came in.
			side.events.waitFor("onChanged 32 STABLE");
			side.events.waitFor("onChanged 33 COMPLETE");
			side.events.waitFor("onChanged 31 CONNECTED");
			side.events.waitFor("resultStream success " + side.call.getRoomId());
			side.events.waitFor("resultCall mixerConnected OK mixer-connect");
			assertEquals("ACCEPT", side.call.status().get("calling_status"));
			assertEquals("true", side.call.status().get("stream_received"));
			assertEquals("CONNECTED", side.call.rtcStatus().get("IceConnectionState"));
		}
	}

	@Test
	public void memberInTheRoomSeesTheOtherEnter() throws Exception {
		Side oli = join("oli");
		Side pam = join("pam");
		ring(oli, pam);
		// oli connects alone before pam accepts, so pam's entry reaches a member who is already in
		// the room.
		acceptAndConnect(oli);
		acceptAndConnect(pam);
		oli.events.waitFor("onChanged 41 <presence from=\"" + oli.call.getRoomId() + "@conference.wcp.local/pam$pc\"");
	}

	@Test
	public void hangupLeavesAndClosesTheRoom() throws Exception {
		Side quin = join("quin");
		Side rob = join("rob");
		ring(quin, rob);
		acceptAndConnect(quin, rob);
		rob.call.hangup();
		// Checked right after hangup returns, without waiting for any event.
		assertEquals(CallState.NONE, rob.call.getCallState());
		quin.events.waitFor("resultCall leaveRoom " + quin.call.getRoomId() + " rob");
		quin.events.waitFor("resultCall leaveCall " + quin.call.getRoomId() + " quin");
		assertEquals(CallState.NONE, quin.call.getCallState());
	}

	@Test
	public void hangupBeforeAnInviteSendsNothing() throws Exception {
		Side sam = join("sam");
		// assertSame shows that hangup with no call in progress kept the same PeerConnectionClient
		// instance.
		PeerConnectionClient peerConnectionClient = sam.connection.getPeerConnectionClient();
		sam.call.hangup();
		assertSame(peerConnectionClient, sam.connection.getPeerConnectionClient());
		assertEquals(CallState.NONE, sam.call.getCallState());
	}

	@Test
	public void rejectLeavesAndClosesTheRoom() throws Exception {
		Side tom = join("tom");
		Side uma = join("uma");
		ring(tom, uma);
		uma.call.reject();
		tom.events.waitFor("resultCall leaveRoom " + tom.call.getRoomId() + " uma");
		tom.events.waitFor("resultCall leaveCall " + tom.call.getRoomId() + " tom");
		assertEquals(CallState.NONE, tom.call.getCallState());
	}

	@Test
	public void acceptAfterTheRoomIsGoneIsAnError() throws Exception {
		Side vic = join("vic");
		Side wes = join("wes");
		ring(vic, wes);
		vic.call.hangup();
		// vic's hangup closes the room before wes answers, so wes's accept comes back as a 404
		// error iq.
		wes.events.waitFor("resultCall leaveCall");
		wes.call.accept();
		wes.events.waitFor("resultCall errorCode OK error code : 404,item-not-found");
	}
}
