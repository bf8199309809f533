/*
 * Builds the same login answer in two ways: as JSON text for JSONParser.parseAPIToken, and as
 * LoginInfo beans for APITokenRtnVO.from. assertLogin then checks both results against the same
 * expectations.
 */
package com.priralio.wcp.parser;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class LoginParsingTest {

	/** The way the server encodes a value that Util.toBase64Dec decodes. */
	private static String encode(String value) {
		// URL-encoding comes first, so "p@ss word" becomes "p%40ss+word" before Base64; decoding
		// must undo both steps.
		return Base64.getEncoder().encodeToString(URLEncoder.encode(value, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
	}

	private static void assertLogin(APITokenRtnVO login) {
		assertEquals("0000", login.getResultCode());
		assertEquals("login ok", login.getResultMsg());
		// URL-encoding changes the +, / and = in this value, so this checks that decoding restores
		// them.
		assertEquals("to+k/en=", login.getResultToken());
		// Of the turn username "1765000000:alice$pc", only "alice$pc" remains.
		assertEquals("alice$pc", login.getResultUserID());
		assertEquals("p@ss word", login.getResultUserPassword());
		assertEquals("127.0.0.1", login.getResultStunServerIP());
		assertEquals("3478", login.getResultStunServerPort());
		assertEquals("127.0.0.1", login.getResultXmppServerIP());
		assertEquals("8443", login.getResultXmppServerPort());
		// domain is sent unencoded and comes through as it is.
		assertEquals("wcp.local", login.getResultXmppDomain());
	}

	@Test
	public void parseAPITokenFlattensSkipsAndDecodes() throws Exception {
		// uris is an array and ttl a number: both would fail as strings unless they are skipped.
		String json = "{\"wcpdc\":{\"code\":\"0000\",\"message\":\"login ok\",\"result\":{\"token\":\"" + encode("to+k/en=") + "\","
				+ "\"serversdk\":{\"turn\":{\"username\":\"1765000000:alice$pc\",\"password\":\"" + encode("p@ss word") + "\","
				+ "\"uris\":[\"turn:127.0.0.1:3478\"],\"ttl\":86400},"
				+ "\"stun\":\"" + encode("127.0.0.1:3478") + "\",\"xmpp\":\"" + encode("127.0.0.1:8443") + "\",\"domain\":\"wcp.local\"}}}}";
		assertLogin(JSONParser.parseAPIToken(json));
	}

	@Test
	public void fromLoginInfoReadsTheSameFields() {
		Turn turn = new Turn();
		turn.setUsername("1765000000:alice$pc");
		turn.setPassword(encode("p@ss word"));
		ServerSdk serverSdk = new ServerSdk();
		serverSdk.setTurn(turn);
		serverSdk.setStun(encode("127.0.0.1:3478"));
		serverSdk.setXmpp(encode("127.0.0.1:8443"));
		serverSdk.setDomain("wcp.local");
		Result result = new Result();
		result.setToken(encode("to+k/en="));
		result.setServersdk(serverSdk);
		Wcpdc wcpdc = new Wcpdc();
		wcpdc.setCode("0000");
		wcpdc.setMessage("login ok");
		wcpdc.setResult(result);
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setWcpdc(wcpdc);

		assertLogin(new APITokenRtnVO().from(loginInfo));
	}
}
