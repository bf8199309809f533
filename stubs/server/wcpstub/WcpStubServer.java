/*
 * Stand-in for the WCP servers, not the real service: the HTTPS API and the XMPP-over-WebSocket
 * signalling server, in one small program for runs and tests on 127.0.0.1. It knows the users it
 * is started with and works from what the SDK sends: the tokens it issued, the sockets bound to
 * users, and the call rooms. The media mixer is a plain stand-in that makes no media.
 */
package wcpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usage: WcpStubServer API_PORT USER:PASSWORD... The API listens on 127.0.0.1:API_PORT (0 picks a
 * free port), the signalling on 127.0.0.1:8443, the port the SDK always uses.
 */
public class WcpStubServer {
	static final String DOMAIN = "wcp.local";
	static final int SIGNALLING_PORT = 8443;
	static final String KEYSTORE = "stubs/server/wcp-stub.p12";
	static final String KEYSTORE_PASSWORD = "changeit";

	private final Map<String, String> passwords = new HashMap<>();
	/** Tokens issued by the login API, each naming its user. */
	final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpsServer api;
	private final Signalling signalling;

	public static void main(String[] args) throws Exception {
		String[] users = new String[args.length - 1];
		System.arraycopy(args, 1, users, 0, users.length);
		WcpStubServer server = new WcpStubServer(Integer.parseInt(args[0]), users);
		System.out.println("WCP stand-in server: API https://127.0.0.1:" + server.apiPort()
				+ "/, signalling wss://127.0.0.1:" + SIGNALLING_PORT + "/ws-bind/server");
	}

	public WcpStubServer(int apiPort, String... users) throws Exception {
		for (String user : users) {
			String[] namePassword = user.split(":", 2);
			passwords.put(namePassword[0], namePassword[1]);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, random);

		signalling = new Signalling(this, ssl);
		signalling.start();

		api = HttpsServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(ssl));
		api.createContext("/dc/dc/wcp/user/logining", this::login);
		api.createContext("/dc/dc/lcs/room/calling", this::calling);
		api.start();
	}

	public int apiPort() {
		return api.getAddress().getPort();
	}

	static String jid(String user) {
		return user + "$pc@" + DOMAIN;
	}

	/** The way Util.toBase64Dec decodes: URL-encoded, then base64. */
	private static String encode(String value) {
		return Base64.getEncoder().encodeToString(URLEncoder.encode(value, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
	}

	private String randomValue() {
		byte[] bytes = new byte[18];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().encodeToString(bytes);
	}

	/** A known user with the right password gets a fresh token and the signalling address. */
	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String user = form.get("userid");
		if (!isUser(user) || !passwords.get(user).equals(form.get("password"))) {
			reply(exchange, 401, null);
			return;
		}
		String token = randomValue();
		tokens.put(token, user);
		JSONObject turn = new JSONObject()
				.put("username", System.currentTimeMillis() / 1000 + ":" + user + "$pc")
				.put("password", encode(randomValue()))
				.put("uris", new JSONArray().put("turn:127.0.0.1:3478?transport=udp"))
				.put("ttl", "86400");
		JSONObject serverSdk = new JSONObject()
				.put("turn", turn)
				.put("stun", encode("127.0.0.1:3478"))
				.put("xmpp", encode("127.0.0.1:" + SIGNALLING_PORT))
				.put("domain", DOMAIN);
		JSONObject result = new JSONObject().put("token", encode(token)).put("serversdk", serverSdk);
		reply(exchange, 200, answer("0000", "login success").put("result", result));
	}

	boolean isUser(String user) {
		return passwords.containsKey(user);
	}

	/** The calling API; see Signalling.call. */
	private void calling(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		reply(exchange, 200, signalling.call(form.get("roomid"), form.get("owner"), String.valueOf(form.get("callees")).split(",")));
	}

	static JSONObject answer(String code, String message) {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2)
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	/** Sends {"wcpdc": wcpdc}, or no body when wcpdc is null. */
	private static void reply(HttpExchange exchange, int status, JSONObject wcpdc) throws IOException {
		byte[] body = wcpdc == null ? new byte[0] : new JSONObject().put("wcpdc", wcpdc).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
