/*
 * Integer codes naming connection, login, call, ICE and room events, all of them distinct, so any
 * code identifies exactly one event.
 */
package com.priralio.wcp.common.util;

public class WCPHandlerMessage {
	public static final int	CONNECT			= 0x00;
	public static final int	LOGIN			= 0x01;
	public static final int	LOGOUT			= 0x02;
	public static final int	IS_AUTHENTICATED= 0x03;
	public static final int	IS_CONNECTED	= 0x04;
	public static final int	WEBSOCKET_ON_MESSAGE = 0x05;
	public static final int	WEBSOCKET_ON_CLOSE = 0x06;
	public static final int	WEBSOCKET_ON_ERROR = 0x07;
	public static final int	START_PING		= 0x08;
	
	/**
	 * 0x09 is left unused, and CALL_START is 10 in decimal.
	 */
	public static final int	CALL_START		= 0x0a;
	public static final int	CALL_RESULT		= 0x0b;
	public static final int	LOGIN_ERROR		= 0x0c;

	
	
	public static final int	CALL_INVITE_ACK		= 0x0f;
	public static final int	CALL_RINING		= 0x10;
	public static final int	CALL_ACCEPT		= 0x11;
	public static final int	CALL_REJECT		= 0x12;
	public static final int	CALL_HANGUP		= 0x13;
	public static final int RECEIVE_PING	= 0x14;
	public static final int RECEIVE_CALL_INVITE = 0x15;
	public static final int RECEIVE_CALL_RING = 0x16;
	public static final int RECEIVE_CALL_ACCEPT = 0x17;

	
	
	/**
	 * ICE and signaling codes begin at 31 (0x1f), which leaves 0x18 to 0x1e free.
	 */
	public static final int	ON_ICECONNECTION_CHANGE				= 0x1f;
	public static final int	ON_SIGNALING_CHANGE				= 0x20;
	public static final int	ON_ICEGATHERING_CHANGE				= 0x21;
	
	
	
	
	/**
	 * 0x29 is 41 in decimal, and codes 0x22 through 0x28 are unassigned.
	 */
	public static final int	HAS_PRESENCE_STANZA		= 0x29;
	public static final int	LOGIN_SUCCESS		= 0x2a;
	public static final int	PRESENCE_SETTING		= 0x2b;
	
	/**
	 * Room and SDP codes jump to 0x1F5, which is 501, and run through 0x1F9 (505), well clear of
	 * the lower event codes.
	 */
	public static final int ROOM_ENTERING_ACK = 0x1F5;
	public static final int ROOM_ENTERING = 0x1F6;
	public static final int ROOM_LEAVING = 0x1F7;
	
	public static final int LOCAL_DESCRIPTION_SDP_COMPLETE = 0x1F8;
	public static final int ON_ICECANDIDATE = 0x1F9;
}
