/*
 * Stand-in for the WCP servers, not the real service: the XMPP-over-WebSocket signalling part.
 * See WcpStubServer.
 */
package wcpstub;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * wss://127.0.0.1:8443/ws-bind/server, with the call rooms and their mixer. A socket is bound to
 * a user by the token of its stream open; every stanza after that is handled as that user's. All
 * state is guarded by this object.
 */
class Signalling extends WebSocketServer {
	static final String CONFERENCE = "conference." + WcpStubServer.DOMAIN;
	static final String MIXER = "mixer." + WcpStubServer.DOMAIN;
	/** The port the mixer names in its SDP and candidate; it makes no media. */
	static final int MIXER_PORT = 40000;

	/**
	 * A call room. Its participants are its owner and its invited callees; those that were sent
	 * occupants="in" have entered.
	 */
	private static class Room {
		final String id;
		final String owner;
		final Set<String> participants = new LinkedHashSet<>();
		final Set<String> entered = new HashSet<>();
		/** Participants whose first candidate the mixer has answered. */
		final Set<String> mixerConnected = new HashSet<>();

		Room(String id, String owner) {
			this.id = id;
			this.owner = owner;
			participants.add(owner);
		}

		String mixer() {
			return id + "@" + MIXER + "/mixer";
		}

		String occupant(String user) {
			return id + "@" + CONFERENCE + "/" + user + "$pc";
		}
	}

	private final WcpStubServer server;
	private final Map<WebSocket, String> users = new HashMap<>();
	private final Map<String, WebSocket> sockets = new HashMap<>();
	private final Map<String, Room> rooms = new HashMap<>();
	/** Numbers the ids of the stanzas the server sends. */
	private int stanzas;

	Signalling(WcpStubServer server, SSLContext ssl) {
		super(new InetSocketAddress("127.0.0.1", WcpStubServer.SIGNALLING_PORT));
		this.server = server;
		setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl) {
			/**
			 * TLS 1.2 only: Java-WebSocket 1.3.0 empties its buffers when a handshake ends, and under
			 * TLS 1.3 the client's first data comes with its Finished message and is lost.
			 */
			@Override
			public ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException {
				SSLEngine engine = sslcontext.createSSLEngine();
				engine.setUseClientMode(false);
				engine.setEnabledProtocols(new String[] { "TLSv1.2" });
				return new SSLSocketChannel2(channel, engine, exec, key);
			}
		});
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		if (!"/ws-bind/server".equals(handshake.getResourceDescriptor()))
			conn.close(CloseFrame.REFUSE);
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		String user = users.remove(conn);
		if (user != null && sockets.get(user) == conn)
			sockets.remove(user);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text) {
		if (text.startsWith("</stream:stream")) {
			conn.close(CloseFrame.NORMAL);
			return;
		}
		Map<String, String> stanza = parse(text);
		if ("stream".equals(stanza.get("name"))) {
			open(conn, stanza.get("id"));
			return;
		}
		String user = users.get(conn);
		if (user == null)
			return;
		if ("presence".equals(stanza.get("name"))) {
			presence(user, stanza);
			return;
		}
		if (!"iq".equals(stanza.get("name")) || "result".equals(stanza.get("type")))
			return;
		String action = String.valueOf(stanza.get("action"));
		Room room = rooms.get(stanza.get("sid"));
		boolean participant = room != null && room.participants.contains(user);
		if ("ping".equals(stanza.get("child")) || action.equals("session-login") || action.equals("session-sdp")) {
			send(user, "<iq type=\"result\" id=\"" + stanza.get("id") + "\" from=\"" + stanza.getOrDefault("to", WcpStubServer.DOMAIN)
					+ "\" to=\"" + WcpStubServer.jid(user) + "\"/>");
		} else if (action.equals("session-accept") && !participant) {
			send(user, "<iq type=\"error\" id=\"" + stanza.get("id") + "\" from=\"" + stanza.get("to") + "\" to=\"" + WcpStubServer.jid(user)
					+ "\"><error code=\"404\"><item-not-found xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		} else if (!participant) {
			return;
		} else if (action.equals("session-info")) {
			if (!user.equals(room.owner))
				send(room.owner, text);
		} else if (action.equals("session-accept")) {
			if (!user.equals(room.owner))
				send(room.owner, text);
			enter(room, user);
		} else if (action.equals("session-candidate")) {
			if (room.mixerConnected.add(user))
				send(user, "<iq type=\"set\" id=\"mixer_" + (++stanzas) + "\" from=\"" + room.mixer() + "\" to=\"" + WcpStubServer.jid(user)
						+ "\"><jingle xmlns=\"urn:xmpp:jingle:1\" action=\"mixer-connect\" sid=\"" + room.id + "\"/></iq>");
		} else if (action.equals("session-reject") || action.equals("session-terminate")) {
			leave(room, user, action.equals("session-terminate") ? text : null);
		}
	}

	/**
	 * The calling API: opens a room under roomId when the owner is online and every callee is a
	 * known user who is online, and invites the owner and each callee who is not in another open
	 * room. The owner's invite says whether a callee was busy.
	 */
	synchronized JSONObject call(String roomId, String owner, String[] callees) {
		if (!sockets.containsKey(owner))
			return WcpStubServer.answer("4001", "owner is not logged in: " + owner);
		for (String callee : callees) {
			if (!server.isUser(callee))
				return WcpStubServer.answer("4004", "unknown callee: " + callee);
			if (!sockets.containsKey(callee))
				return WcpStubServer.answer("4008", "callee is not online: " + callee);
		}
		Room room = new Room(roomId, owner);
		boolean busy = false;
		for (String callee : callees) {
			boolean calleeBusy = false;
			for (Room other : rooms.values())
				calleeBusy |= other.participants.contains(callee);
			if (calleeBusy)
				busy = true;
			else
				room.participants.add(callee);
		}
		rooms.put(roomId, room);
		for (String participant : room.participants)
			send(participant, "<iq type=\"set\" id=\"initiate_" + (++stanzas) + "\" from=\"" + room.mixer() + "\" to=\""
					+ WcpStubServer.jid(participant) + "\"><jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-initiate\" sid=\"" + roomId
					+ "\" busy=\"" + (participant.equals(owner) && busy) + "\"/></iq>");
		return WcpStubServer.answer("0000", "room " + roomId + " is open");
	}

	/**
	 * Lets a participant into the room; then the mixer offers its audio and one candidate.
	 */
	private void enter(Room room, String user) {
		room.entered.add(user);
		send(user, occupants(room, user, "in"));
		String jingle = "<jingle xmlns=\"urn:xmpp:jingle:1\" action=\"%s\" initiator=\"" + room.id + "@" + MIXER + "\" sid=\"" + room.id
				+ "\"><content creator=\"initiator\" name=\"voice\"><x>%s</x></content></jingle>";
		String sdp = "v=0\r\no=- " + (++stanzas) + " 1 IN IP4 127.0.0.1\r\ns=" + room.id + "\r\nt=0 0\r\n"
				+ "m=audio " + MIXER_PORT + " UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\na=mid:audio\r\na=sendrecv\r\n"
				+ "a=msid:" + room.id + "-mixer " + room.id + "-mixer-audio\r\na=rtpmap:111 opus/48000/2\r\n";
		send(user, "<iq type=\"set\" id=\"sdp_" + (++stanzas) + "\" from=\"" + room.mixer() + "\" to=\"" + WcpStubServer.jid(user) + "\">"
				+ String.format(jingle, "session-sdp", "<sdp>" + sdp + "</sdp>") + "</iq>");
		send(user, "<iq type=\"set\" id=\"candidate_" + (++stanzas) + "\" from=\"" + room.mixer() + "\" to=\"" + WcpStubServer.jid(user)
				+ "\">" + String.format(jingle, "session-candidate", "<candidate sdpMLineIndex=\"0\" sdpMid=\"audio\">candidate:1 1 udp "
						+ "2130706431 127.0.0.1 " + MIXER_PORT + " typ host</candidate>") + "</iq>");
	}

	/**
	 * A participant leaves: the others hear of it, and a room with one participant or none
	 * closes. forward is a terminate to hand on to the others, or null.
	 */
	private void leave(Room room, String user, String forward) {
		room.participants.remove(user);
		room.entered.remove(user);
		for (String other : room.participants) {
			if (forward != null)
				send(other, forward);
			send(other, unavailable(room.occupant(user), other));
		}
		if (room.participants.size() > 1)
			return;
		rooms.remove(room.id);
		for (String last : room.participants)
			send(last, room.entered.contains(last) ? occupants(room, last, "out") : unavailable(room.occupant(last), last));
	}

	/**
	 * A presence to a room occupant: entering is told to the members already in; a leave is
	 * answered with the leaver's own unavailable presence.
	 */
	private void presence(String user, Map<String, String> stanza) {
		String to = stanza.get("to");
		if (to == null || !to.contains("@" + CONFERENCE + "/"))
			return;
		if ("unavailable".equals(stanza.get("type"))) {
			send(user, unavailable(to, user));
			return;
		}
		Room room = rooms.get(to.substring(0, to.indexOf('@')));
		if (room != null)
			for (String member : room.entered)
				if (!member.equals(user))
					send(member, "<presence from=\"" + to + "\" to=\"" + WcpStubServer.jid(member) + "\"/>");
	}

	private String occupants(Room room, String user, String status) {
		return "<iq type=\"set\" id=\"occupants_" + (++stanzas) + "\" from=\"" + room.id + "@" + CONFERENCE + "\" to=\""
				+ WcpStubServer.jid(user) + "\"><jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-occupants\" sid=\"" + room.id + "\">"
				+ "<x to-occupants=\"" + room.occupant(user) + "\" occupants=\"" + status + "\"/></jingle></iq>";
	}

	private static String unavailable(String occupant, String user) {
		return "<presence type=\"unavailable\" from=\"" + occupant + "\" to=\"" + WcpStubServer.jid(user) + "\"/>";
	}

	private void send(String user, String text) {
		WebSocket socket = sockets.get(user);
		if (socket != null)
			socket.send(text);
	}

	/** Binds the socket to the user whose token opens the stream; an unknown token closes it. */
	private void open(WebSocket conn, String token) {
		String user = token == null ? null : server.tokens.get(token);
		if (user == null) {
			conn.close(CloseFrame.POLICY_VALIDATION);
			return;
		}
		users.put(conn, user);
		sockets.put(user, conn);
		conn.send("<stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\" xmlns=\"jabber:client\" from=\""
				+ WcpStubServer.DOMAIN + "\" id=\"" + UUID.randomUUID() + "\" version=\"1.0\">");
	}

	/**
	 * The root element's name and attributes, the jingle's action and sid, and the name of the
	 * root's first child.
	 */
	static Map<String, String> parse(String text) {
		Map<String, String> stanza = new HashMap<>();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(text));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if (parser.getDepth() == 1) {
					stanza.put("name", parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
						stanza.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				} else if (parser.getDepth() == 2) {
					stanza.putIfAbsent("child", parser.getName());
				}
				if ("jingle".equals(parser.getName())) {
					stanza.put("action", parser.getAttributeValue(null, "action"));
					stanza.put("sid", parser.getAttributeValue(null, "sid"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stanza;
	}
}
