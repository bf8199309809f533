/*
 * Handles a terminate stanza by logging only; process uses neither the handler nor the message
 * text.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminateResponseMessage extends WebSocketResponseMessage {
	
	private static final Logger logger = LoggerFactory.getLogger(TerminateResponseMessage.class);
	
	protected TerminateResponseMessage(String message) {
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler) {
				
		logger.info("\t>>> TerminateResponse processing ended");
		
	}

}
