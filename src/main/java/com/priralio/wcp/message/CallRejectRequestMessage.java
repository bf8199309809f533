/*
 * Builds a Jingle session-reject iq that declines an incoming call, with id, sid and addresses
 * taken from a SessionInitiate passed to the constructor. Its layout matches the terminate stanza
 * except for the action, and createMessage returns it without sending it.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionInitiate;

/**
 * Message Class to make call reject packet
 * 
 * @see WebSocketRequestMessage
 */
public class CallRejectRequestMessage extends WebSocketRequestMessage
{
	public CallRejectRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		// Throws ClassCastException if the source is not a SessionInitiate.
		SessionInitiate sessionInitiate = (SessionInitiate) source;

		StringBuilder callReject = new StringBuilder();
		// The incoming packet id is echoed and from/to are swapped, so an invite from A to B is
		// rejected by a stanza from B to A carrying the same id and sid.
		callReject.append("<iq type=\"set\"").append(" id='").append(escapeXml(sessionInitiate.getId())).append("'")
				.append(" from='").append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" to='").append(escapeXml(sessionInitiate.getFrom())).append("'").append(">")
				.append("<jingle xmlns=\"urn:xmpp:jingle:1\"").append(" action=\"session-reject\"")
				.append(" initiator='").append("'")
				.append(" sid='").append(escapeXml(sessionInitiate.getSid())).append("'")
				.append(">")
				.append("</jingle>")
				.append("</iq>");
		return callReject.toString();
	}

	/**
	 * Escapes & < > " ' into entities so values stay inside their quotes; null becomes "null", and
	 * <a> becomes &lt;a&gt;.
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
