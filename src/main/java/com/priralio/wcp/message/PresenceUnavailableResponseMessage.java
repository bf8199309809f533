/*
 * Handles a presence-unavailable packet. The listener always gets a leaveRoom event naming the
 * departed user. When the packet's from and to ids are equal, ignoring case, the call is hung up
 * and a leaveCall event follows.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process presence unavailable packet
 * 
 * @see WebSocketResponseMessage
 */
public class PresenceUnavailableResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(PresenceUnavailableResponseMessage.class);

	protected PresenceUnavailableResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{

		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;

		String calleeId = XMLParser.presenceUnavailableFrom(message);
		webSocketClient.getCallManager().getCallManagerListener().resultCall("leaveRoom", webSocketClient.getCallManager().getRoomId(), calleeId);
		String callerId = XMLParser.presenceUnavailableTo(message);
		// Case is ignored, so User1 and user1 match; a null callerId throws NullPointerException
		// here.
		if (callerId.equalsIgnoreCase(calleeId))
		{
			// The room id is read again after hangup, so leaveCall reports whatever value it holds
			// at that point.
			webSocketClient.getCallManager().hangup();
			webSocketClient.getCallManager().getCallManagerListener().resultCall("leaveCall", webSocketClient.getCallManager().getRoomId(), callerId);
		}
		logger.info("\t>>> PresenceUnavailableResponseMessage processing ended");
	}
}
