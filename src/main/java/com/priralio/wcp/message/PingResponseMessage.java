package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process ping packet
 * 
 * @see WebSocketResponseMessage
 */
public class PingResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(PingResponseMessage.class);

	protected PingResponseMessage(String message)
	{
		super(message);
	}

	/**
	 * The ping reply body is not passed on; the connection manager receives RECEIVE_PING with a
	 * fixed text instead.
	 */
	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		webSocketClient.getConnectionManager().dispatchMessage(WCPHandlerMessage.RECEIVE_PING, "Ping response received");

		logger.info("\t>>> PingResponse processing ended");
	}
}
