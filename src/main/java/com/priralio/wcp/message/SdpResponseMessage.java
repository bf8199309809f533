/*
 * Handles a stanza carrying a remote session description. It parses the SDP, keeps it on the call
 * manager, applies it as the peer connection's remote description and then asks the peer
 * connection for an answer.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.SessionDescriptionProtocol;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.SessionDescription;

public class SdpResponseMessage extends WebSocketResponseMessage {
	
	private static final Logger logger = LoggerFactory.getLogger(SdpResponseMessage.class);
	
	protected SdpResponseMessage(String message) {
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler) {
		
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		
		SessionDescriptionProtocol sdp = XMLParser.parseSDPMessage(message);
		
		webSocketClient.getCallManager().setSessionDescriptionProtocol(sdp);		
		
		// The type is hard-coded to offer whatever the stanza contains; fromCanonicalForm("offer")
		// yields Type.OFFER.
		SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"), sdp.getSdp());
		
		webSocketClient.getConnectionManager().getPeerConnectionClient().setRemoteDescription(remoteDescription);
		
		// An answer is created only after the remote offer is set, because WebRTC needs the remote
		// description in place to answer it.
		webSocketClient.getConnectionManager().getPeerConnectionClient().createAnswer();
		
		logger.info("\t>>> SdpResponse processing ended");
		
	}

}
