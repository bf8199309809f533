/*
 * Reacts to a room-leaving stanza by sending a leave request built from the RoomEntering stored
 * earlier on the call manager. The incoming message text itself is never read.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.common.util.WCPHandlerMessage;
import com.priralio.wcp.connection.ResponseMessageHandler;
import com.priralio.wcp.connection.XmppWebSocketClient;
import com.priralio.wcp.parser.RoomEntering;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomLeavingResponseMessage extends WebSocketResponseMessage {

	private static final Logger logger = LoggerFactory.getLogger(RoomLeavingResponseMessage.class);

	protected RoomLeavingResponseMessage(String message) {
		super(message);
	}

	@Override
	public void process(ResponseMessageHandler handler) {
		
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) handler;
		
		// This relies on RoomEnteringResponseMessage having stored the room data first, because
		// RoomLeavingRequestMessage.createMessage calls getters on this object directly.
		RoomEntering roomEntering = webSocketClient.getCallManager().getRoomEntering();
		
		// ROOM_LEAVING builds a RoomLeavingRequestMessage.
		webSocketClient.send(WebSocketRequestMessageFactory.createRequestMessage(roomEntering, WCPHandlerMessage.ROOM_LEAVING).createMessage());
		
		logger.info("\t>>> RoomLeavingResponse processing ended");
		
	}

}
