/*
 * Builds the empty iq result that acknowledges a room invitation, echoing the packet id from a
 * RoomEntering passed to the constructor.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.RoomEntering;

/**
 * Message Class to make room entering packet
 * 
 * @see WebSocketRequestMessage
 */
public class RoomEnteringAckRequestMessage extends WebSocketRequestMessage
{
	public RoomEnteringAckRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		RoomEntering roomEntering = (RoomEntering) source;

		StringBuilder inviteToRoomAck = new StringBuilder();
		// From/to are the invitation's to/from reversed, so a packet with id 7 from A to B is
		// answered from B to A with id 7.
		inviteToRoomAck.append("<iq from='")
				.append(escapeXml(roomEntering.getTo())).append("'")
				.append(" id='").append(escapeXml(roomEntering.getId())).append("'")
				.append(" to='").append(escapeXml(roomEntering.getFrom())).append("'")
				.append(" type='result'").append("/>");

		return inviteToRoomAck.toString();
	}

	/**
	 * Replaces & < > " ' with entities and turns null into "null", so values stay inside their
	 * single quotes.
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
