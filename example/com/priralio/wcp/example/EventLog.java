package com.priralio.wcp.example;

import com.priralio.wcp.call.CallManagerListener;
import com.priralio.wcp.connection.ConnectionManagerListener;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.MediaStream;

/**
 * The app's listener for one user: prints each event of the SDK as a line and keeps it, so that
 * the app can wait for one.
 */
public class EventLog implements ConnectionManagerListener, CallManagerListener {
	private final String user;
	private final List<String> events = new ArrayList<>();

	public EventLog(String user) {
		this.user = user;
	}

	private synchronized void add(String event) {
		System.out.println("[" + user + "] " + event);
		events.add(event);
		notifyAll();
	}

	@Override
	public void onChanged(int eventCode, Object message) {
		add("onChanged " + eventCode + " " + message);
	}

	@Override
	public void resultLogin(boolean success, String reason, int errorCode, String userId) {
		add("resultLogin " + success + " " + reason + " " + errorCode);
	}

	@Override
	public void resultLogout(boolean success, String reason, int errorCode) {
		add("resultLogout " + success + " " + reason + " " + errorCode);
	}

	@Override
	public void resultCall(String apiName, String roomId, String msg) {
		add("resultCall " + apiName + " " + roomId + " " + msg);
	}

	@Override
	public void resultStream(String apiName, String roomId, MediaStream ms) {
		add("resultStream " + apiName + " " + roomId + " " + ms);
	}

	/**
	 * The number of events so far that start with the text.
	 */
	public synchronized int count(String start) {
		int count = 0;
		for (String event : events)
			if (event.startsWith(start))
				count++;
		return count;
	}

	/**
	 * Waits up to ten seconds until an event that starts with the text has come, and returns the
	 * first such event.
	 */
	public synchronized String waitFor(String start) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (int seen = 0; ; seen++) {
			while (seen == events.size()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new AssertionError(user + " got no event \"" + start + "\" in " + events);
				wait(left);
			}
			if (events.get(seen).startsWith(start))
				return events.get(seen);
		}
	}
}
