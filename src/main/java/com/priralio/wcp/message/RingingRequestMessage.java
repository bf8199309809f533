/*
 * Builds the Jingle session-info iq carrying a ringing element, telling the caller that the
 * callee's device is ringing. The id is fixed, while addresses and sid come from the
 * SessionInitiate given to the constructor and are escaped.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionInitiate;

/**
 * Message Class to make ringing packet
 * 
 * @see WebSocketRequestMessage
 */
public class RingingRequestMessage extends WebSocketRequestMessage
{
	public RingingRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		SessionInitiate sessionInitiate = (SessionInitiate) source;

		StringBuilder ringing = new StringBuilder();
		// Addresses are swapped from the invite: an invite from A to B produces a ringing stanza
		// from B to A with the same sid.
		ringing.append("<iq from='").append(escapeXml(sessionInitiate.getTo())).append("'")
				.append(" id='").append("session-info-call-ringing").append("'")
				.append(" to='").append(escapeXml(sessionInitiate.getFrom())).append("'")
				.append(" type='set'").append(">")
				.append("<jingle xmlns='urn:xmpp:jingle:1'")
				.append(" action='session-info'")
				.append(" sid='").append(escapeXml(sessionInitiate.getSid())).append("'")
				.append(">")
				.append("<ringing xmlns='urn:xmpp:jingle:apps:rtp:1:info'/>")
				.append("</jingle>")
				.append("</iq>");

		return ringing.toString();
	}

	/**
	 * Entities replace & < > " and ', and a null value becomes "null".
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
