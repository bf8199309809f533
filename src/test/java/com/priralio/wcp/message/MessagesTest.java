/*
 * Checks both message factories without a server. It tests how incoming stanza text is classed. It
 * also checks that outgoing stanzas built from parser objects parse back through XMLParser to the
 * same values, even when these hold &, ' or " characters.
 */
package com.priralio.wcp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.parser.Candidate;
import com.priralio.wcp.parser.SessionDescriptionProtocol;
import com.priralio.wcp.parser.SessionInitiate;
import com.priralio.wcp.parser.XMLParser;

import org.junit.Test;
import org.webrtc.IceCandidate;

public class MessagesTest {

	/**
	 * Returns only the class of the message that the factory picks.
	 */
	private static Class<?> classify(String message) {
		return WebSocketResponseMessageFactory.createResponseMessage(message).getClass();
	}

	@Test
	public void classificationOrder() {
		// This error iq also carries a session-initiate action, so type="error" must be tested
		// before the jingle action.
		assertSame(IqErrorResponseMessage.class, classify("<iq type=\"error\" id=\"session-accept-call-accept\">"
				+ "<jingle action=\"session-initiate\"/><error code=\"404\"><item-not-found/></error></iq>"));
		assertSame(PresenceUnavailableResponseMessage.class, classify("<presence type=\"unavailable\" from=\"r@c/bob$pc\" to=\"alice$pc@d\"/>"));
		// Without type="unavailable", the same presence is classed as a plain
		// PresenceResponseMessage.
		assertSame(PresenceResponseMessage.class, classify("<presence from=\"r@c/bob$pc\" to=\"alice$pc@d\"/>"));
		assertSame(RoomEnteringResponseMessage.class, classify("<iq type=\"set\"><jingle action=\"session-occupants\"><x to-occupants=\"r@c/a\" occupants=\"in\"/></jingle></iq>"));
		// Single-quoted attributes must be classed the same way as double-quoted ones.
		assertSame(RoomLeavingResponseMessage.class, classify("<iq type='set'><jingle action='session-occupants'><x to-occupants='r@c/a' occupants='out'/></jingle></iq>"));
		// Both are result iqs; only the id tells SDPComplete apart from the generic result.
		assertSame(SDPCompleteResponseMessage.class, classify("<iq type=\"result\" id=\"on_local_description_sdp_complete\"/>"));
		assertSame(ResultResponseMessage.class, classify("<iq type=\"result\" id=\"android_device_login_success\"/>"));
	}

	@Test
	public void requestMessagesEscapeQuotesAndAmpersands() {
		SessionInitiate initiate = new SessionInitiate();
		initiate.setFrom("room&1@mixer/it's");
		initiate.setTo("bob\"pc@d");
		initiate.setId("id&'\"");
		initiate.setSid("room&1");
		for (int code : new int[] { WCPHandlerMessage.CALL_INVITE_ACK, WCPHandlerMessage.CALL_RINING,
				WCPHandlerMessage.CALL_ACCEPT, WCPHandlerMessage.CALL_REJECT, WCPHandlerMessage.CALL_HANGUP }) {
			String stanza = WebSocketRequestMessageFactory.createRequestMessage(initiate, code).createMessage();
			SessionInitiate parsed = XMLParser.parseSessionInitiateMessage(stanza);
			// Each reply swaps the addresses: the sent from is the parsed to, and the sent to is
			// the parsed from.
			assertEquals(stanza, initiate.getFrom(), parsed.getTo());
			assertEquals(stanza, initiate.getTo(), parsed.getFrom());
			// The INVITE_ACK stanza's sid is not compared.
			if (code != WCPHandlerMessage.CALL_INVITE_ACK)
				assertEquals(stanza, initiate.getSid(), parsed.getSid());
		}

		SessionDescriptionProtocol sdp = new SessionDescriptionProtocol();
		sdp.setFrom("m'1");
		sdp.setTo("a&b");
		// Newlines, &, quotes and angle brackets in the SDP text must survive the round trip
		// unchanged.
		sdp.setDescription("v=0\na=msid:x&y \"z\" <w>\n");
		String sdpStanza = WebSocketRequestMessageFactory.createRequestMessage(sdp, WCPHandlerMessage.LOCAL_DESCRIPTION_SDP_COMPLETE).createMessage();
		assertEquals(sdp.getDescription(), XMLParser.parseSDPMessage(sdpStanza).getSdp());
		assertEquals("a&b", XMLParser.parseSDPMessage(sdpStanza).getFrom());

		Candidate candidate = new Candidate();
		candidate.setFrom("m'1");
		// org.webrtc.IceCandidate takes sdpMid, sdpMLineIndex and the candidate line, in that
		// order.
		candidate.setIceCandidate(new IceCandidate("a&'", 0, "candidate:1 \"x\" & y"));
		Candidate parsed = XMLParser.parseCandidateResponse(WebSocketRequestMessageFactory.createRequestMessage(candidate, WCPHandlerMessage.ON_ICECANDIDATE).createMessage());
		assertEquals("m'1", parsed.getTo());
		assertEquals("a&'", parsed.getSdpMid());
		assertEquals("candidate:1 \"x\" & y", parsed.getCandidate());
	}
}
