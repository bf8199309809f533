/*
 * Handles an incoming call invite by parsing it into a SessionInitiate, storing it on the call
 * manager and acknowledging it. It then either answers with a ringing packet or reports the callee
 * as busy. The call state moves to INVITE after the acknowledgement and to RINGING only after the
 * ringing packet is sent. Either way, the call manager listener gets exactly one ring result.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.call.CallManager;
import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.SessionInitiate;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process call invitation packet
 * 
 * @see WebSocketResponseMessage
 */
public class CallInviteResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(CallInviteResponseMessage.class);

	protected CallInviteResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		SessionInitiate sessionInitiate = XMLParser.parseSessionInitiateMessage(message);

		// Stored first so the call manager holds the session before any reply goes out.
		webSocketClient.getCallManager().setSessionInitiate(sessionInitiate);
		// The CALL_INVITE_ACK message is sent and the state moves to INVITE whether or not the
		// callee is busy.
		String callInviteAck = WebSocketRequestMessageFactory.createRequestMessage(sessionInitiate, WCPHandlerMessage.CALL_INVITE_ACK).createMessage();
		webSocketClient.send(callInviteAck);
		webSocketClient.getCallManager().setCallState(CallManager.CallState.INVITE);

		// Busy check
		if (!sessionInitiate.isBusy())
		{
			// The same parsed SessionInitiate feeds this packet as well as the acknowledgement.
			String callRing = WebSocketRequestMessageFactory.createRequestMessage(sessionInitiate, WCPHandlerMessage.CALL_RINING).createMessage();
			webSocketClient.send(callRing);
			webSocketClient.getCallManager().setCallState(CallManager.CallState.RINGING);

			webSocketClient.getCallManager().getCallManagerListener().resultCall("ring",
					webSocketClient.getCallManager().getRoomId(),
					"success : callees are not busy!");
		}
		else
		{
			// On busy no ringing packet is sent, the state stays INVITE and the room id is
			// reported as empty.
			webSocketClient.getCallManager().getCallManagerListener().resultCall("ring", "", "fail : callees are busy!");
		}
		logger.info("\t>>> CallInviteResponse processing ended");
	}

}
