/*
 * Middle level of the login tree: carries the encoded token and the ServerSdk holding the server
 * connection strings.
 */
package com.priralio.wcp.parser;

public class Result {
	private String token;
	private ServerSdk serversdk;
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public ServerSdk getServersdk() {
		return serversdk;
	}
	public void setServersdk(ServerSdk serversdk) {
		this.serversdk = serversdk;
	}
}
