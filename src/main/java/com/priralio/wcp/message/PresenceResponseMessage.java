package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process presence packet
 * 
 * @see WebSocketResponseMessage
 */
public class PresenceResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(PresenceResponseMessage.class);

	protected PresenceResponseMessage(String message)
	{
		super(message);
	}

	/**
	 * Forwards the raw presence packet as HAS_PRESENCE_STANZA without parsing it here. The handler
	 * must be an XmppWebSocketClient.
	 */
	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		webSocketClient.getConnectionManager().dispatchMessage(WCPHandlerMessage.HAS_PRESENCE_STANZA, message);

		logger.info("\t>>> PresenceResponse processing ended");
	}

}
