/*
 * Feeds literal stanzas to XMLParser's static methods and checks each field they read. It covers
 * iq and jingle attributes, nested elements and text, entity unescaping, and the empty or false
 * results for absent parts.
 */
package com.priralio.wcp.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLParserTest {

	@Test
	public void sessionInitiateCarriesAddressesAndBusy() {
		SessionInitiate busy = XMLParser.parseSessionInitiateMessage("<iq type=\"set\" id=\"initiate_1\" from=\"room_1@mixer.wcp.local/mixer\""
				+ " to=\"bob$pc@wcp.local\"><jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-initiate\" sid=\"room_1\" busy=\"true\"/></iq>");
		// from, id and to come from the iq element; sid and busy come from the nested jingle.
		assertEquals("room_1@mixer.wcp.local/mixer", busy.getFrom());
		assertEquals("initiate_1", busy.getId());
		assertEquals("bob$pc@wcp.local", busy.getTo());
		assertEquals("room_1", busy.getSid());
		assertTrue(busy.isBusy());

		// busy="false" and an absent busy attribute both read as not busy.
		assertFalse(XMLParser.parseSessionInitiateMessage("<iq id=\"i\"><jingle sid=\"s\" busy=\"false\"/></iq>").isBusy());
		assertFalse(XMLParser.parseSessionInitiateMessage("<iq id=\"i\"><jingle sid=\"s\"/></iq>").isBusy());
	}

	@Test
	public void roomEnteringReadsIqAndOccupants() {
		RoomEntering entering = XMLParser.parseRoomEnteringMessage("<iq type=\"set\" id=\"occupants_2\" from=\"room_1@conference.wcp.local\""
				+ " to=\"bob$pc@wcp.local\"><jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-occupants\" sid=\"room_1\">"
				+ "<x to-occupants=\"room_1@conference.wcp.local/bob$pc\" occupants=\"in\"/></jingle></iq>");
		// The occupants value, "in" here, has no getter on RoomEntering, so only the addresses are
		// checked.
		assertEquals("room_1@conference.wcp.local", entering.getFrom());
		assertEquals("occupants_2", entering.getId());
		assertEquals("bob$pc@wcp.local", entering.getTo());
		// to-occupants is read from the x element inside jingle, one level below the iq.
		assertEquals("room_1@conference.wcp.local/bob$pc", entering.getToOccupants());
	}

	@Test
	public void sdpAndCandidateTextAreUnescaped() {
		SessionDescriptionProtocol sdp = XMLParser.parseSDPMessage("<iq type=\"set\" id=\"sdp_3\" from=\"room_1@mixer.wcp.local/mixer\" to=\"bob$pc@wcp.local\">"
				+ "<jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-sdp\" initiator=\"room_1@mixer.wcp.local\" sid=\"room_1\">"
				+ "<content><x><sdp>v=0\na=msid:a&amp;b c\n</sdp></x></content></jingle></iq>");
		assertEquals("room_1@mixer.wcp.local/mixer", sdp.getFrom());
		assertEquals("bob$pc@wcp.local", sdp.getTo());
		// initiator and sid are jingle attributes, while from and to come from the iq.
		assertEquals("room_1@mixer.wcp.local", sdp.getInitiator());
		assertEquals("room_1", sdp.getSid());
		// &amp; in the stanza comes back as &, and the newlines are kept.
		assertEquals("v=0\na=msid:a&b c\n", sdp.getSdp());

		Candidate candidate = XMLParser.parseCandidateResponse("<iq type=\"set\" id=\"candidate_4\" from=\"room_1@mixer.wcp.local/mixer\" to=\"bob$pc@wcp.local\">"
				+ "<jingle xmlns=\"urn:xmpp:jingle:1\" action=\"session-candidate\" initiator=\"room_1@mixer.wcp.local\" sid=\"room_1\">"
				+ "<content><x><candidate sdpMLineIndex=\"0\" sdpMid=\"audio\">candidate:1 1 udp 1 127.0.0.1 40000 typ host</candidate></x></content>"
				+ "</jingle></iq>");
		assertEquals("candidate_4", candidate.getId());
		assertEquals("room_1@mixer.wcp.local/mixer", candidate.getFrom());
		assertEquals("room_1", candidate.getSid());
		// Both candidate attributes stay text: sdpMLineIndex is "0", not a number.
		assertEquals("0", candidate.getSdpMLineIndex());
		assertEquals("audio", candidate.getSdpMid());
		// The candidate line is the element's text, with its spaces kept.
		assertEquals("candidate:1 1 udp 1 127.0.0.1 40000 typ host", candidate.getCandidate());
	}

	@Test
	public void presenceUnavailableNamesAroundDollar() {
		String presence = "<presence type=\"unavailable\" from=\"room_1@conference.wcp.local/bob$pc\" to=\"alice$pc@wcp.local\"/>";
		assertEquals("bob", XMLParser.presenceUnavailableFrom(presence));
		assertEquals("alice", XMLParser.presenceUnavailableTo(presence));

		String noDollar = "<presence type=\"unavailable\" from=\"room_1@conference.wcp.local/bob\" to=\"alice@wcp.local\"/>";
		// Without a '$', both return an empty string, not the whole name.
		assertEquals("", XMLParser.presenceUnavailableFrom(noDollar));
		assertEquals("", XMLParser.presenceUnavailableTo(noDollar));
	}

	@Test
	public void errorCodeReadsCodeAndCondition() {
		// errorCode returns the code attribute and the name of the condition element inside error.
		assertArrayEquals(new String[] { "404", "item-not-found" }, XMLParser.errorCode("<iq type=\"error\" id=\"a\"><error code=\"404\">"
				+ "<item-not-found xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>"));
		// An iq without an error element gives two empty strings rather than null.
		assertArrayEquals(new String[] { "", "" }, XMLParser.errorCode("<iq type=\"result\" id=\"a\"/>"));
	}
}
