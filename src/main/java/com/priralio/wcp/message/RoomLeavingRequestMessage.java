/*
 * Builds the presence stanza of type unavailable that leaves the room described by a RoomEntering
 * source. It carries a muc#user item with role none and status code 110.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.RoomEntering;

public class RoomLeavingRequestMessage extends WebSocketRequestMessage {

	public RoomLeavingRequestMessage(Object source) {
		super(source);
	}

	@Override
	public String createMessage() {
		// The source must be a RoomEntering, or this cast throws.
		RoomEntering roomEntering = (RoomEntering) source;
		StringBuilder messageBuilder = new StringBuilder();
		// The stanza id is the room id followed by the current epoch milliseconds, so id r1 at
		// millisecond 1234 gives 'r11234'.
		messageBuilder.append("<presence id='").append(roomEntering.getId()).append(System.currentTimeMillis()).append("'")
		.append(" to='").append(roomEntering.getToOccupants()).append("'")
		.append(" type=\"unavailable\">")
		.append("<x xmlns=\"http://jabber.org/protocol/muc#user\">")
		.append("<item affiliation=\"members\" jid='").append(roomEntering.getTo()).append("'")
		.append(" role=\"none\">")
		.append("<reason/>")
		.append("<actor jid=\"\"/>")
		.append("</item>")
		.append("<status code=\"110\"/>")
		.append("</x>")
		.append("</presence>");
		
		return messageBuilder.toString();
	}

}
