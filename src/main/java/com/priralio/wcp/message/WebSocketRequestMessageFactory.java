package com.priralio.wcp.message;

public class WebSocketRequestMessageFactory {

	/**
	 * Maps a numeric request code to its message class; the room, SDP-complete and ICE messages
	 * use the 501 to 505 range.
	 */
	public static WebSocketRequestMessage createRequestMessage(Object source, int requestCode) {
		
		switch (requestCode) {
		case 0:
			return new ConnectRequestMessage(source);
		case 8:
			return new PingRequestMessage(source);
		case 501:
			return new RoomEnteringAckRequestMessage(source);
		case 502:
			return new RoomEnteringRequestMessage(source);
		case 15:
			return new CallInviteAckRequestMessage(source);
		case 16:
			return new RingingRequestMessage(source);
		case 43:
			return new PresenceSettingRequestMessage(source);
		case 17:
			return new CallAcceptRequestMessage(source);
		case 504:
			return new LocalDescriptionSdpCompleteRequestMessage(source);
		case 42:
			return new LoginSuccessRequestMessage(source);
		case 505:
			return new OnIceCandidateRequestMessage(source);
		case 18:
			return new CallRejectRequestMessage(source);
		case 19:
			return new CallHangupRequestMessage(source);
		case 2:
			return new LogoutRequestMessage(source);
		case 503:
			return new RoomLeavingRequestMessage(source);
		// Unknown codes return null, so calling createMessage() on the result throws
		// NullPointerException.
		default:
			return null;
		}

	}
	
}
