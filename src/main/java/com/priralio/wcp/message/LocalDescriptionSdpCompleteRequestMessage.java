/*
 * Builds the Jingle session-sdp iq that sends the local session description to the other party
 * once it is ready. Addresses, initiator, sid and SDP text come from a SessionDescriptionProtocol
 * passed to the constructor. The id is fixed, every value is escaped, and createMessage returns
 * the stanza without sending it.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.SessionDescriptionProtocol;

/**
 * Message Class to make local description sdp complete packet
 * 
 * @see WebSocketRequestMessage
 */
public class LocalDescriptionSdpCompleteRequestMessage extends WebSocketRequestMessage
{
	public LocalDescriptionSdpCompleteRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		SessionDescriptionProtocol sdp = (SessionDescriptionProtocol) source;

		StringBuilder localDescriptionSdpComplete = new StringBuilder();
		// From/to are swapped relative to the stored packet, so the description goes back to the
		// party recorded in getFrom.
		localDescriptionSdpComplete.append("<iq type=\"set\"").append(" id='on_local_description_sdp_complete'")
				.append(" from='").append(escapeXml(sdp.getTo())).append("'")
				.append(" to='").append(escapeXml(sdp.getFrom())).append("'")
				.append(">").append("<jingle xmlns=\"urn:xmpp:jingle:1\"").append(" action=\"session-sdp\"")
				.append(" initiator='").append(escapeXml(sdp.getInitiator())).append("'")
				.append(" sid='").append(escapeXml(sdp.getSid())).append("'")
				.append(">")
				.append("<content creator=\"initiator\" name=\"voice\" type=\"accept\"><x>")
				.append("<sdp>").append(escapeXml(sdp.getDescription())).append("</sdp>")
				.append("</x></content>")
				.append("</jingle>")
				.append("</iq>");
		return localDescriptionSdpComplete.toString();
	}

	/**
	 * The SDP body is escaped too, so a line like a=x&y is sent as a=x&amp;y inside the sdp
	 * element; null becomes "null".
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
