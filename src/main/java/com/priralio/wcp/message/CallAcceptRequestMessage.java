/*
 * Builds the XMPP iq stanza that accepts an incoming Jingle call. Every address and the session id
 * come from a SessionInitiate passed to the constructor. Each value goes through escapeXml before
 * it is placed between single quotes, and createMessage returns the whole stanza as one string
 * without sending it.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionInitiate;

/**
 * Message Class to make call accept packet
 * 
 * @see WebSocketRequestMessage
 */
public class CallAcceptRequestMessage extends WebSocketRequestMessage
{
	public CallAcceptRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		// The source must be a SessionInitiate; any other type throws ClassCastException here.
		SessionInitiate sessionInitiate = (SessionInitiate) source;

		StringBuilder callAccept = new StringBuilder();
		// Addresses are swapped relative to the invite: the stanza comes from the invite's
		// recipient and goes back to its sender. The sender is named initiator and the recipient
		// responder.
		callAccept.append("<iq from='").append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" id='").append("session-accept-call-accept").append("'")
				.append(" to='").append(escapeXml(sessionInitiate.getFrom())).append("'")
				.append(" type='set'").append(">")
				.append("<jingle xmlns='urn:xmpp:jingle:1'")
				.append(" action='session-accept'")
				.append(" initiator='").append(escapeXml(sessionInitiate.getFrom())).append("'")
				.append(" responder='").append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" sid='").append(escapeXml(sessionInitiate.getSid())).append("'")
				.append("/>")
				.append("</iq>");
		return callAccept.toString();
	}

	/**
	 * Escapes the five XML special characters so a value cannot close its single-quoted attribute.
	 * A null value becomes the text "null", and a&b'c becomes a&amp;b&apos;c.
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
