/*
 * Reports a mixer-connected packet to the call-manager listener. The parser extracts a single
 * string from the packet, which becomes the third argument of a mixerConnected result with "OK" as
 * the second.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process mixer connection packet
 * 
 * @see WebSocketResponseMessage
 */
public class MixerConnectResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(MixerConnectResponseMessage.class);

	protected MixerConnectResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{

		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;

		// Findout the mixer's connection information
		String action = XMLParser.mixerConnected(message);
		// Nothing is sent back and no call state changes; the packet only produces this listener
		// event.
		webSocketClient.getCallManager().getCallManagerListener().resultCall("mixerConnected", "OK", action);

		logger.info("\t>>> MixerConnectResponseMessage processing ended");
	}
}
