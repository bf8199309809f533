/*
 * When a message reports that the local SDP is complete, drains the peer connection client's
 * remote candidates and then its local ones. The message text is not inspected.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SDPCompleteResponseMessage extends WebSocketResponseMessage {
	
	private static final Logger logger = LoggerFactory.getLogger(SDPCompleteResponseMessage.class);
	
	protected SDPCompleteResponseMessage(String message) {
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler) {
		
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		
		// Remote candidates are drained before local ones.
		webSocketClient.getConnectionManager().getPeerConnectionClient().drainRemoteCandidates();
		
		webSocketClient.getConnectionManager().getPeerConnectionClient().drainLocalCandidates();
		
		logger.info("\t>>> SDPCompleteResponse processing ended");
	}

}
