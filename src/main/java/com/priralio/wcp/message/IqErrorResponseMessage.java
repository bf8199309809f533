/*
 * Turns an incoming IQ error into a call-manager listener event whose third argument is a one-line
 * summary of the parsed error fields.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process IQ error code packet
 * 
 * @see WebSocketResponseMessage
 */
public class IqErrorResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(IqErrorResponseMessage.class);

	protected IqErrorResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;

		// get error code and type
		String[] errorCodeArr = XMLParser.errorCode(message);
		// Reads entries 0 and 1, so the parser must return at least two, or
		// ArrayIndexOutOfBoundsException follows; {"404","cancel"} becomes "error code :
		// 404,cancel".
		String errorCode = new StringBuilder("error code : ").append(errorCodeArr[0]).append(",").append(errorCodeArr[1]).toString();
		webSocketClient.getCallManager().getCallManagerListener().resultCall("errorCode", "OK", errorCode);

		logger.info("\t>>> IqErrorResponseMessage processing ended");
	}
}
