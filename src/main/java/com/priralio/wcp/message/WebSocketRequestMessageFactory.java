/*
 * Maps a WCPHandlerMessage request code to the request-message class that renders the given source
 * into outgoing stanza text. The source is passed through unchecked, so the caller must supply the
 * type the chosen class expects, such as a RoomEntering for ROOM_LEAVING.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;

public class WebSocketRequestMessageFactory {

	public static WebSocketRequestMessage createRequestMessage(Object source, int requestCode) {
		
		switch (requestCode) {
		case WCPHandlerMessage.CONNECT:
			return new ConnectRequestMessage(source);
		case WCPHandlerMessage.START_PING:
			return new PingRequestMessage(source);
		case WCPHandlerMessage.ROOM_ENTERING_ACK:
			return new RoomEnteringAckRequestMessage(source);
		case WCPHandlerMessage.ROOM_ENTERING:
			return new RoomEnteringRequestMessage(source);
		case WCPHandlerMessage.CALL_INVITE_ACK:
			return new CallInviteAckRequestMessage(source);
		case WCPHandlerMessage.CALL_RINING:
			return new RingingRequestMessage(source);
		case WCPHandlerMessage.PRESENCE_SETTING:
			return new PresenceSettingRequestMessage(source);
		case WCPHandlerMessage.CALL_ACCEPT:
			return new CallAcceptRequestMessage(source);
		case WCPHandlerMessage.LOCAL_DESCRIPTION_SDP_COMPLETE:
			return new LocalDescriptionSdpCompleteRequestMessage(source);
		case WCPHandlerMessage.LOGIN_SUCCESS:
			return new LoginSuccessRequestMessage(source);
		case WCPHandlerMessage.ON_ICECANDIDATE:
			return new OnIceCandidateRequestMessage(source);
		case WCPHandlerMessage.CALL_REJECT:
			return new CallRejectRequestMessage(source);
		case WCPHandlerMessage.CALL_HANGUP:
			return new CallHangupRequestMessage(source);
		case WCPHandlerMessage.LOGOUT:
			return new LogoutRequestMessage(source);
		case WCPHandlerMessage.ROOM_LEAVING:
			return new RoomLeavingRequestMessage(source);
		// A code with no case returns null, so a caller must use one of the listed codes before
		// chaining createMessage() on the result.
		default:
			return null;
		}

	}
	
}
