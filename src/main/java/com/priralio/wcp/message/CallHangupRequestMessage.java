/*
 * Builds a Jingle session-terminate iq that ends a call, reusing the id, sid and addresses of a
 * SessionInitiate given to the constructor. createMessage only returns the string, and its values
 * pass through escapeXml so a quote in them cannot break out of the attribute.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionInitiate;

/**
 * Message Class to make call hang up packet
 * 
 * @see WebSocketRequestMessage
 */
public class CallHangupRequestMessage extends WebSocketRequestMessage
{
	public CallHangupRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		// A source of any type other than SessionInitiate throws ClassCastException.
		SessionInitiate sessionInitiate = (SessionInitiate) source;

		StringBuilder callHangup = new StringBuilder();
		// Unlike the accept stanza, this one reuses the original packet id. From and to are
		// reversed so the terminate goes back to the party that started the session.
		callHangup.append("<iq type=\"set\"").append(" id='").append(escapeXml(sessionInitiate.getId())).append("'")
				.append(" from='").append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" to='").append(escapeXml(sessionInitiate.getFrom())).append("'").append(">")
				.append("<jingle xmlns=\"urn:xmpp:jingle:1\"").append(" action=\"session-terminate\"")
				.append(" initiator='").append("'")
				.append(" sid='").append(escapeXml(sessionInitiate.getSid())).append("'")
				.append(">")
				.append("</jingle>")
				.append("</iq>");
		return callHangup.toString();
	}

	/**
	 * Same escaping as the other request messages: & < > " and ' become entities and null becomes
	 * "null", so it's becomes it&apos;s.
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
