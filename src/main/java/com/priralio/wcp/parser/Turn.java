package com.priralio.wcp.parser;

public class Turn {
	/**
	 * "<time>:<user id>"; APITokenRtnVO keeps the part after the first ':'.
	 */
	private String username;
	/**
	 * APITokenRtnVO.from(LoginInfo) passes this through Util.toBase64Dec.
	 */
	private String password;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
