/*
 * Builds the empty iq result that acknowledges a received call invite, echoing its id so the
 * sender can match the reply to its request; the SessionInitiate from the constructor supplies the
 * values.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionInitiate;

/**
 * Message Class to make call invitation response packet
 * 
 * @see WebSocketRequestMessage
 */
public class CallInviteAckRequestMessage extends WebSocketRequestMessage
{

	public CallInviteAckRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		SessionInitiate sessionInitiate = (SessionInitiate) source;

		StringBuilder callInviteAck = new StringBuilder();
		// From and to are swapped from the invite, so an invite from A to B is answered from B to
		// A.
		callInviteAck.append("<iq from='")
				.append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" id='").append(escapeXml(sessionInitiate.getId())).append("'")
				.append(" to='").append(escapeXml(sessionInitiate.getFrom())).append("'")
				.append(" type='result'").append("/>");

		return callInviteAck.toString();
	}

	/**
	 * Turns & < > " ' into entities; a null value yields the text "null".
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
