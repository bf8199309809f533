package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process call ring packet
 * 
 * @see WebSocketResponseMessage
 */
public class CallRingResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(CallRingResponseMessage.class);

	protected CallRingResponseMessage(String message)
	{
		super(message);
	}

	/**
	 * Forwards the unparsed packet to the connection manager as RECEIVE_CALL_RING. The handler must
	 * be an XmppWebSocketClient or the cast fails.
	 */
	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		webSocketClient.getConnectionManager().dispatchMessage(WCPHandlerMessage.RECEIVE_CALL_RING, message);

		logger.info("\t>>> CallRingResponse processing ended");
	}

}
