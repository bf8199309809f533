/*
 * Root of the login object tree read by APITokenRtnVO.from(LoginInfo).
 */
package com.priralio.wcp.parser;

public class LoginInfo {
	private Wcpdc wcpdc;
	
	public Wcpdc getWcpdc() {
		return wcpdc;
	}
	public void setWcpdc(Wcpdc wcpdc) {
		this.wcpdc = wcpdc;
	}
}
