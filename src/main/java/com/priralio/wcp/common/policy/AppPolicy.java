package com.priralio.wcp.common.policy;

public class AppPolicy {
	public static int isSecureEnable = 1; // 1: secure, 0:none secure

	/**
	 * The interval is in milliseconds: 1000 * 2 * 60 = 120000 ms.
	 */
	public static final int		PING_TIMER_INTERVAL = 1000*2*60; // 2분 

	// WCP에 접속하기 위한 스킴 및 주소
	public static final String URI_WEBSOCKET_SERVER_PATH = "/ws-bind/server";

	/**
	 * Evaluated once, when the class initializes. Changing isSecureEnable afterwards does not
	 * switch the scheme.
	 */
	public static final String URI_WEBSOCKET_PROTOCOL = AppPolicy.isSecureEnable == 1 ? "wss://" : "ws://";
}
