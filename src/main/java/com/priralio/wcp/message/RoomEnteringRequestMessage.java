/*
 * Builds the presence stanza that joins a multi-user room. It is sent to the address from
 * getToOccupants, with the user's own address from getTo as both sender and item jid. The values
 * come from a RoomEntering passed to the constructor and are escaped, and createMessage returns
 * the stanza without sending it.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.RoomEntering;

/**
 * Message Class to make room entering packet
 * 
 * @see WebSocketRequestMessage
 */
public class RoomEnteringRequestMessage extends WebSocketRequestMessage
{
	public RoomEnteringRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		RoomEntering roomEntering = (RoomEntering) source;

		StringBuilder enterRoom = new StringBuilder();
		// The packet id is reused from the RoomEntering; affiliation, role and both status codes
		// are fixed text.
		enterRoom.append("<presence id='").append(escapeXml(roomEntering.getId())).append("'")
				.append(" to='").append(escapeXml(roomEntering.getToOccupants())).append("'")
				.append(" from='").append(escapeXml(roomEntering.getTo())).append("'")
				.append(">")
				.append("<x xmlns=\"http://jabber.org/protocol/muc#user\">")
				.append("<item jid='").append(escapeXml(roomEntering.getTo())).append("'")
				.append(" affiliation=\"members\" role=\"participant\"/>")
				.append(" <status code=\"110\"/>")
				.append(" <status code=\"100\"/>")
				.append("</x>")
				.append("</presence>");

		return enterRoom.toString();
	}

	/**
	 * Same escaping as the other builders; a&b becomes a&amp;b and null becomes "null".
	 */
	private static String escapeXml(Object value)
	{
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

}
