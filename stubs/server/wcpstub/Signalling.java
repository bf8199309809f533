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
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * wss://127.0.0.1:8443/ws-bind/server. A socket is bound to a user by the token of its stream
 * open; every stanza after that is handled as that user's. All state is guarded by this object.
 */
class Signalling extends WebSocketServer {
	private final WcpStubServer server;
	private final Map<WebSocket, String> users = new HashMap<>();
	private final Map<String, WebSocket> sockets = new HashMap<>();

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

	synchronized boolean isOnline(String user) {
		return sockets.containsKey(user);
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
		if ("iq".equals(stanza.get("name")) && ("ping".equals(stanza.get("child")) || "session-login".equals(stanza.get("action"))))
			conn.send("<iq type=\"result\" id=\"" + stanza.get("id") + "\" from=\"" + WcpStubServer.DOMAIN + "\" to=\""
					+ WcpStubServer.jid(user) + "\"/>");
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
