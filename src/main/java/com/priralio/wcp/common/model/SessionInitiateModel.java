/*
 * Holds the from, to, id and sid values of a call request and builds reply stanzas from them as
 * XMPP IQ strings, two of them with Jingle payloads. Each builder swaps the addresses, so the
 * reply comes from the stored to and goes back to the stored from. The fields must be set
 * beforehand, since StringBuilder appends a null field as the text null.
 */
package com.priralio.wcp.common.model;

/**
 * @Description : 
 * 			Call을 걸고 받을때 Stanza로 통신 하는 클래스 
 * 			 
 */
public class SessionInitiateModel {
	private String		from;
	private String		id;
	private String		to;
	private String		sid;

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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	
	/**
	 * Empty IQ result that reuses the request id, acknowledging the request without any payload.
	 */
	public String createCallInviteStanza() {
		String result = new StringBuilder()
				.append("<iq from='")
				.append(to)
				.append("'")
				.append(" id='")
				.append(id)
				.append("'")
				.append(" to='")
				.append(from)
				.append("'")
				.append(" type='result'")
				.append("/>")
				.toString();
		
		return result;
	}

	/**
	 * Uses a fixed id and a session-info action with a ringing payload, and the sid ties it to the
	 * call session.
	 */
	public String createCallRingingStanza() {
		
		String result = new StringBuilder()
						.append("<iq from='")
						.append(to)
						.append("'")
						.append(" id='")
						.append("session-info-call-ringing")
						.append("'")
						.append(" to='")
						.append(from)
						.append("'")
						.append(" type='set'")
						.append(">")
								.append("<jingle xmlns='urn:xmpp:jingle:1'")
								.append(" action='session-info'")
								.append(" sid='")
								.append(sid)
								.append("'")
								.append(">")
									.append("<ringing xmlns='urn:xmpp:jingle:apps:rtp:1:info'/>")
								.append("</jingle>")
						.append("</iq>")
						.toString();
		
		return result;
	}
	
	/**
	 * Session-accept names the stored from as initiator and the stored to as responder, that is,
	 * the caller and callee of the request.
	 */
	public String createCallAcceptStanza() {
		String result = new StringBuilder()
					.append("<iq from='")
					.append(to)
					.append("'")
					.append(" id='")
					.append("session-accept-call-accept")
					.append("'")
					.append(" to='")
					.append(from)
					.append("'")
					.append(" type='set'")
					.append(">")
							.append("<jingle xmlns='urn:xmpp:jingle:1'")
							.append(" action='session-accept'")
							.append(" initiator='")
							.append(from)
							.append("'")
							.append(" responder='")
							.append(to)
							.append("'")
							.append(" sid='")
							.append(sid)
							.append("'")
							.append("/>")
					.append("</iq>")
					.toString();
		
		return result;
	}
}
