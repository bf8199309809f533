/*
 * Holds the server entries of the login tree; APITokenRtnVO runs stun and xmpp through
 * Util.toBase64Dec and splits them as host:port, reads turn for credentials and copies domain
 * unchanged.
 */
package com.priralio.wcp.parser;

public class ServerSdk {
	private Turn turn;
	private String stun;
	private String xmpp;
	private String domain;
	
	public Turn getTurn() {
		return turn;
	}
	public void setTurn(Turn turn) {
		this.turn = turn;
	}
	public String getStun() {
		return stun;
	}
	public void setStun(String stun) {
		this.stun = stun;
	}
	public String getXmpp() {
		return xmpp;
	}
	public void setXmpp(String xmpp) {
		this.xmpp = xmpp;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
}
