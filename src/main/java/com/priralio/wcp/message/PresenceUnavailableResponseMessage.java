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

		XmppWebSocketClient websocketclient = (XmppWebSocketClient) handler;

		// leaveRoom is always reported first, before the ids are compared.
		String caleeId = XMLParser.presenceUnavailableFrom(message);
		websocketclient.getCallManager().getCallManagerListener().resultCall("leaveRoom", websocketclient.getCallManager().getRoomId(), caleeId);
		String callerId = XMLParser.presenceUnavailableTo(message);
		// Only when the packet's from and to ids match, ignoring case, is the call hung up and
		// leaveCall reported. A null to id throws NullPointerException here.
		if (callerId.equalsIgnoreCase(caleeId))
		{
			websocketclient.getCallManager().hangup();
			websocketclient.getCallManager().getCallManagerListener().resultCall("leaveCall", websocketclient.getCallManager().getRoomId(), callerId);
		}
		logger.info("\t>>> PresenceUnavailableResponseMessage processing ended");
	}
}
