/*
 * Holds the login result handed back to the client: a token, a result code and message, a user ID
 * and password, the STUN and XMPP host and port pairs, and a domain. Each from method fills this
 * instance in place and returns it. One reads the flat key/value map built by
 * JSONParser.parseAPIToken; the other walks a LoginInfo object tree. Both apply the same steps to
 * the same kinds of values, and only a non-null input overwrites its field.
 */
package com.priralio.wcp.parser;

import com.priralio.wcp.common.util.ResultConstant;
import com.priralio.wcp.common.util.Util;

import java.io.Serializable;
import java.util.Map;

public class APITokenRtnVO implements Serializable {

	private static final long serialVersionUID = 1676331381442419381L;
	private String resultToken;
	private String resultCode;
	private String resultMsg;
	private String resultUserID;
	private String resultUserPassword;
	private String resultStunServerIP;
	private String resultStunServerPort;
	private String resultXmppServerIP;
	private String resultXmppServerPort;
	private String resultXmppDomain; 

	
	/**
	 * Reads the flattened map from JSONParser, where nested object keys were merged into one
	 * level, so a key such as "username" is found however deep it sat. An absent key leaves its
	 * field at whatever value it held before, so calling this on a reused instance keeps earlier
	 * values for missing keys.
	 */
	public APITokenRtnVO from(Map<String, String> raw) {
		String strCode = raw.get("code");
		if(null!=strCode) {
			  resultCode = strCode;
		}
		
		String strMsg = raw.get("message");
		if(null!=strMsg) {
			  resultMsg = strMsg;
		}
		
		String strAPIToken = raw.get("token");
		if(null!=strAPIToken) {
			// Token, password and both host strings are passed through Util.toBase64Dec before
			// use; code, message and domain are stored as received.
			resultToken = Util.toBase64Dec(strAPIToken);
		}

		String strAPIUserName = raw.get("username");
		if(null!=strAPIUserName) {
			// Needs at least one colon: the second colon-separated segment is kept, so "a:b:c"
			// yields "b", and a value without a colon throws ArrayIndexOutOfBoundsException.
			resultUserID = strAPIUserName.split("[:]")[1];
		}
		
		String strPassword = raw.get("password");
		if(null!=strPassword) {
			resultUserPassword = Util.toBase64Dec(strPassword);
		}
		
		String strAPIStun = raw.get(ResultConstant.JSON_RTN_API_STUN);
		if(null!=strAPIStun) {
			String strAPIStunDecode = Util.toBase64Dec(strAPIStun);
			resultStunServerIP = strAPIStunDecode.split("[:]")[0];
			resultStunServerPort = strAPIStunDecode.split("[:]")[1];
		}
		
		String strAPIXmpp = raw.get(ResultConstant.JSON_RTN_API_XMPP);
		if(null!=strAPIXmpp) {
			String strAPIXmppDecode = Util.toBase64Dec(strAPIXmpp);
			resultXmppServerIP = strAPIXmppDecode.split("[:]")[0];
			resultXmppServerPort = strAPIXmppDecode.split("[:]")[1];
		}
		
		String strAPIDomain = raw.get(ResultConstant.JSON_RTN_API_DOMAIN);
		if(null!=strAPIDomain) {
			resultXmppDomain = strAPIDomain;
		}
		
		return this;
	}
	
	/**
	 * Same mapping as the map-based from, but read through getters. Only the leaf strings are
	 * null-checked, so loginInfo, its Wcpdc, the Result and the ServerSdk must all be non-null.
	 * The Turn must be non-null for the username and password steps. Any of these being null
	 * throws a NullPointerException.
	 */
	public APITokenRtnVO from(LoginInfo loginInfo) {
		String strCode = loginInfo.getWcpdc().getCode();
		if(null!=strCode) {
			  resultCode = strCode;
		}
		
		String strMsg = loginInfo.getWcpdc().getMessage();
		if(null!=strMsg) {
			  resultMsg = strMsg;
		}
		
		String strAPIToken = loginInfo.getWcpdc().getResult().getToken();
		if(null!=strAPIToken) {
			resultToken = Util.toBase64Dec(strAPIToken);
		}

		String strAPIUserName = loginInfo.getWcpdc().getResult().getServersdk().getTurn().getUsername();
		if(null!=strAPIUserName) {
			resultUserID = strAPIUserName.split("[:]")[1];
		}
		
		String strPassword = loginInfo.getWcpdc().getResult().getServersdk().getTurn().getPassword();
		if(null!=strPassword) {
			resultUserPassword = Util.toBase64Dec(strPassword);
		}
		
		String strAPIStun = loginInfo.getWcpdc().getResult().getServersdk().getStun();
		if(null!=strAPIStun) {
			String strAPIStunDecode = Util.toBase64Dec(strAPIStun);
			resultStunServerIP = strAPIStunDecode.split("[:]")[0];
			resultStunServerPort = strAPIStunDecode.split("[:]")[1];
		}
		
		String strAPIXmpp = loginInfo.getWcpdc().getResult().getServersdk().getXmpp();
		if(null!=strAPIXmpp) {
			String strAPIXmppDecode = Util.toBase64Dec(strAPIXmpp);
			resultXmppServerIP = strAPIXmppDecode.split("[:]")[0];
			resultXmppServerPort = strAPIXmppDecode.split("[:]")[1];
		}
		
		String strAPIDomain = loginInfo.getWcpdc().getResult().getServersdk().getDomain();
		if(null!=strAPIDomain) {
			resultXmppDomain = strAPIDomain;
		}
		
		return this;
	}
	
	public String getResultToken() {
		return resultToken;
	}
	public void setResultToken(String resultToken) {
		this.resultToken = resultToken;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public String getResultUserID() {
		return resultUserID;
	}
	public void setResultUserID(String resultUserID) {
		this.resultUserID = resultUserID;
	}
	public String getResultUserPassword() {
		return resultUserPassword;
	}
	public void setResultUserPassword(String resultUserPassword) {
		this.resultUserPassword = resultUserPassword;
	}
	public String getResultStunServerIP() {
		return resultStunServerIP;
	}
	public void setResultStunServerIP(String resultStunServerIP) {
		this.resultStunServerIP = resultStunServerIP;
	}
	public String getResultStunServerPort() {
		return resultStunServerPort;
	}
	public void setResultStunServerPort(String resultStunServerPort) {
		this.resultStunServerPort = resultStunServerPort;
	}
	public String getResultXmppServerIP() {
		return resultXmppServerIP;
	}
	public void setResultXmppServerIP(String resultXmppServerIP) {
		this.resultXmppServerIP = resultXmppServerIP;
	}
	public String getResultXmppServerPort() {
		return resultXmppServerPort;
	}
	public void setResultXmppServerPort(String resultXmppServerPort) {
		this.resultXmppServerPort = resultXmppServerPort;
	}
	public String getResultXmppDomain() {
		return resultXmppDomain;
	}
	public void setResultXmppDomain(String resultXmppDomain) {
		this.resultXmppDomain = resultXmppDomain;
	}


	@Override
	public String toString() {
		// Lists all ten fields in declaration order; a field never set prints as null.
		final StringBuilder builder = new StringBuilder();
		builder.append("APITokenRtnVO [");
		builder.append("resultToken=").append(resultToken);
		builder.append(", resultCode=").append(resultCode);
		builder.append(", resultMsg=").append(resultMsg);
		builder.append(", resultUserID=").append(resultUserID);
		builder.append(", resultUserPassword=").append(resultUserPassword);
		builder.append(", resultStunServerIP=").append(resultStunServerIP);
		builder.append(", resultStunServerPort=").append(resultStunServerPort);
		builder.append(", resultXmppServerIP=").append(resultXmppServerIP);
		builder.append(", resultXmppServerPort=").append(resultXmppServerPort);
		builder.append(", resultXmppDomain=").append(resultXmppDomain);
		builder.append("]");
		return builder.toString();
	}		

}
