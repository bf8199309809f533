package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.Candidate;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.IceCandidate;

/**
 * Message Class to process candidate packet
 * 
 * @see WebSocketResponseMessage
 */
public class CandidateResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(CandidateResponseMessage.class);

	protected CandidateResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{
		// Let's extract out the IceCandidate from the message.
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		Candidate candidate = XMLParser.parseCandidateResponse(message);

		// The candidate is stored before its index is converted, so it is kept even if the
		// conversion fails.
		webSocketClient.getCallManager().setCandidate(candidate);
		String sdpMid = candidate.getSdpMid();
		// Integer.parseInt throws NumberFormatException when the index is null or not a number; "0"
		// gives 0.
		int sdpMLineIndex = Integer.parseInt(candidate.getSdpMLineIndex());
		IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate.getCandidate());
		webSocketClient.getConnectionManager().getPeerConnectionClient().addRemoteIceCandidate(iceCandidate);
		logger.info("\t>>> CandidateResponse processing ended");
	}
}
