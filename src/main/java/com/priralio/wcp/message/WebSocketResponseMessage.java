/*
 * Base for incoming messages: it holds the raw stanza text and declares process, which each
 * subclass implements against the connection's handler. The static predicates classify raw text by
 * plain substring search for the marker constants, with no XML parsing, and each returns false for
 * null. WebSocketResponseMessageFactory calls them in a fixed order. Several markers overlap, so
 * that order decides which type a message becomes.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;

public abstract class WebSocketResponseMessage {
	
	public static final String STREAM_CONNECTED_STANZA = "<stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\"";
	/**
	 * This matches only result iqs whose id begins with sendPing02. The marker also starts with
	 * RESULT_MESSAGE, so every ping reply would match the generic result check too.
	 */
	public static final String PING_RECV_STANZA = "<iq type=\"result\" id=\"sendPing02";
	public static final String ROOM_OCCUPANTS_STANZA = "session-occupants";
	/**
	 * Markers are raw text, so quote style matters; each occupants marker therefore exists in a
	 * single-quoted and a double-quoted form.
	 */
	public static final String ROOM_OCCUPANTS_IN_1_STANZA = "occupants='in'";
	public static final String ROOM_OCCUPANTS_IN_2_STANZA = "occupants=\"in\"";
	public static final String ROOM_OCCUPANTS_OUT_1_STANZA = "occupants='out'";
	public static final String ROOM_OCCUPANTS_OUT_2_STANZA = "occupants=\"out\"";
	public static final String CALL_INVITE_STANZA = "action=\"session-initiate\"";	
	/**
	 * HAS_PRESENCE_STANZA needs the opening tag, while PRESENCE_STANZA below matches the word
	 * anywhere in the text.
	 */
	public static final String HAS_PRESENCE_STANZA = "<presence";
	public static final String CALL_RING_RECV_STANZA = "session-info-call-ringing";
	public static final String CALL_RING_ACCEPT_STANZA = "session-accept-call-accept";
	public static final String SDP_STANZA = "<x><sdp>";
	public static final String IS_RECEIVED_SDP_COMPLETE = "on_local_description_sdp_complete";
	public static final String CANDIDATE_STANZA = "<x><candidate";
	/**
	 * This bare word matches anywhere in the text, including inside attribute values.
	 */
	public static final String HAS_TERMINATE_STANZA = "terminate";
	public static final String RESULT_MESSAGE = "<iq type=\"result\"";
	public static final String PRESENCE_STANZA = "presence";
	public static final String UNAVAILABLE_STANZA = "unavailable";
	public static final String MIXER_CONNECT_STANZA = "mixer-connect";
	public static final String IQ_ERROR_STANZA = "<iq type=\"error\"";
	
	/**
	 * Raw stanza text handed in by the factory; subclasses read it inside process.
	 */
	protected String message;
	
	protected WebSocketResponseMessage(String message) {
		this.message = message;
	}
	
	public abstract void process(ResponseMessageHandler handler);

	protected static boolean isStreamConnected(String message) {
		// indexOf returns -1 when the marker is absent, so > -1 means it occurs somewhere; a null
		// message returns false instead of throwing.
		if (message != null && message.indexOf(STREAM_CONNECTED_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isPingResponse(String message) {
		if (message != null && message.indexOf(PING_RECV_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the text contains session-occupants and also an occupants 'in' attribute in
	 * either quote style.
	 */
	protected static boolean isRoomEntering(String message) {
		if (message != null && message.indexOf(ROOM_OCCUPANTS_STANZA) > -1 &&
				(message.indexOf(ROOM_OCCUPANTS_IN_1_STANZA) > -1 || message.indexOf(ROOM_OCCUPANTS_IN_2_STANZA) > -1)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same test as isRoomEntering, but with the occupants 'out' attribute in either quote style.
	 */
	protected static boolean isRoomLeaving(String message) {
		if (message != null && message.indexOf(ROOM_OCCUPANTS_STANZA) > -1 &&
				(message.indexOf(ROOM_OCCUPANTS_OUT_1_STANZA) > -1 || message.indexOf(ROOM_OCCUPANTS_OUT_2_STANZA) > -1)) {
			return true;
		}
		return false;
	}
	
	protected static boolean isCallInviteResponse(String message) {
		if (message != null && message.indexOf(CALL_INVITE_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isPresenceResponse(String message) {
		if (message != null && message.indexOf(HAS_PRESENCE_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * This predicate is public while the others are protected, so code outside this package and
	 * its subclasses can call it.
	 */
	public static boolean isCallRingResponse(String message) {
		if (message != null && message.indexOf(CALL_RING_RECV_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isCallAcceptResponse(String message) {
		if (message != null && message.indexOf(CALL_RING_ACCEPT_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isSdpResponse(String message) {
		if (message != null && message.indexOf(SDP_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isSDPCompleteResponse(String message) {
		if (message != null && message.indexOf(IS_RECEIVED_SDP_COMPLETE) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isCandidateResponse(String message) {
		if (message != null &&  message.indexOf(CANDIDATE_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	protected static boolean isTerminateResponse(String message) {
		if (message != null && message.indexOf(HAS_TERMINATE_STANZA) > -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Both words may appear anywhere and in any order, not necessarily in one element; for example
	 * <presence type="unavailable"/> matches.
	 */
	protected static boolean isPresenceUnavailable(String message) {
		if (message != null && message.indexOf(PRESENCE_STANZA) > -1 && message.indexOf(UNAVAILABLE_STANZA) > -1 ) {
			return true;
		}
		return false;
	}
	
	protected static boolean isResultResponse(String message) {
		if (message != null && message.indexOf(RESULT_MESSAGE) > -1) {			
			return true;
		}
		return false;
	}
	
	protected static boolean isMixerConnectStanza(String message) {
		if (message != null && message.indexOf(MIXER_CONNECT_STANZA) > -1) {			
			return true;
		}
		return false;
	}
	
	protected static boolean isIqErrorStanza(String message) {
		if (message != null && message.indexOf(IQ_ERROR_STANZA) > -1) {			
			return true;
		}
		return false;	
	}

}
