/*
 * Handles an incoming room-entering stanza: it parses the stanza into a RoomEntering, stores it on
 * the client's call manager and then sends two replies built from it. RoomLeavingResponseMessage
 * later reads this stored value back from the call manager to build its leave request.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.RoomEntering;
import com.priralio.wcp.parser.XMLParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomEnteringResponseMessage extends WebSocketResponseMessage {
	
	private static final Logger logger = LoggerFactory.getLogger(RoomEnteringResponseMessage.class);
	
	protected RoomEnteringResponseMessage(String message) {
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler) {
		
		// The handler must be an XmppWebSocketClient; any other ResponseMessageHandler fails here
		// with a ClassCastException.
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		
		RoomEntering roomEntering = XMLParser.parseRoomEnteringMessage(message);
		
		webSocketClient.getCallManager().setRoomEntering(roomEntering);		
		
		// ROOM_ENTERING_ACK is sent before ROOM_ENTERING, both built from the parsed room data.
		webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(roomEntering, WCPHandlerMessage.ROOM_ENTERING_ACK).createMessage());
		
		webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(roomEntering, WCPHandlerMessage.ROOM_ENTERING).createMessage());
		
		logger.info("\t>>> RoomEnteringResponse processing ended");
		
	}

}
