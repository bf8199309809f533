package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process call accept packet
 * 
 * @see WebSocketResponseMessage
 */
public class CallAcceptResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(CallAcceptResponseMessage.class);

	protected CallAcceptResponseMessage(String message)
	{
		super(message);
	}

	/**
	 * Passes the raw packet, unparsed, to the connection manager as RECEIVE_CALL_ACCEPT. The cast
	 * assumes the handler is an XmppWebSocketClient.
	 */
	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		webSocketClient.getConnectionManager().dispatchMessage(WCPHandlerMessage.RECEIVE_CALL_ACCEPT, message);

		logger.info("\t>>> CallAcceptResponse processing ended");
	}
}
