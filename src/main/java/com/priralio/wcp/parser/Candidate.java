/*
 * Carries one session-candidate iq in plain fields with getters and setters and no logic; every
 * field starts null. XMLParser.parseCandidateResponse fills fields such as id, from, sid, sdpMid
 * and candidate from a received stanza. MessagesTest builds an outgoing candidate from only from
 * and iceCandidate.
 */
package com.priralio.wcp.parser;

import org.webrtc.IceCandidate;

/**
 * A session-candidate iq: the received candidate, and the local IceCandidate sent back in reply to
 * the same addresses.
 */
public class Candidate {
	/**
	 * An outgoing candidate's from comes back as the to of its parsed stanza.
	 */
	private String from;
	private String id;
	private String to;
	private String initiator;
	private String sid;
	/**
	 * Kept as the attribute's text, for example "0", not as a number.
	 */
	private String sdpMLineIndex;
	private String sdpMid;
	/**
	 * The remote candidate line as received.
	 */
	private String candidate;
	/**
	 * The local candidate to send.
	 */
	private IceCandidate iceCandidate;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getInitiator() {
		return initiator;
	}
	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSdpMLineIndex() {
		return sdpMLineIndex;
	}
	public void setSdpMLineIndex(String sdpMLineIndex) {
		this.sdpMLineIndex = sdpMLineIndex;
	}
	public String getSdpMid() {
		return sdpMid;
	}
	public void setSdpMid(String sdpMid) {
		this.sdpMid = sdpMid;
	}
	public String getCandidate() {
		return candidate;
	}
	public void setCandidate(String candidate) {
		this.candidate = candidate;
	}
	public IceCandidate getIceCandidate() {
		return iceCandidate;
	}
	public void setIceCandidate(IceCandidate iceCandidate) {
		this.iceCandidate = iceCandidate;
	}
}
