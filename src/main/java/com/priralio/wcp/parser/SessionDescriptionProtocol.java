package com.priralio.wcp.parser;

/**
 * A session-sdp iq: the received sdp, and the local description sent back in reply.
 */
public class SessionDescriptionProtocol {
	private String from;
	private String id;
	private String to;
	private String initiator;
	private String sid;
	/**
	 * The remote SDP text as received.
	 */
	private String sdp;
	/**
	 * The local SDP text to send.
	 */
	private String description;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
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
	public String getSdp() {
		return sdp;
	}
	public void setSdp(String sdp) {
		this.sdp = sdp;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
