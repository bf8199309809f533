/*
 * Accepts an IQ result packet without acting on it: process only logs, so the handler and message
 * go unused and nothing is dispatched.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to process result packet
 * 
 * @see WebSocketResponseMessage
 */
public class ResultResponseMessage extends WebSocketResponseMessage
{
	private static final Logger logger = LoggerFactory.getLogger(ResultResponseMessage.class);

	protected ResultResponseMessage(String message)
	{
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler)
	{
		logger.info("\t>>> ResultResponse processing ended");
	}

}
