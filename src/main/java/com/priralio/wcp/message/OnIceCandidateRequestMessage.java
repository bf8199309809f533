/*
 * Builds the Jingle session-candidate iq that sends one local ICE candidate to the other party,
 * from a Candidate whose getIceCandidate() holds the WebRTC candidate. Addresses, id, initiator
 * and sid come from the Candidate's own fields, and createMessage returns the stanza without
 * sending it.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.Candidate;

/**
 * Message Class to make ICE candidate packet
 * 
 * @see WebSocketRequestMessage
 */
public class OnIceCandidateRequestMessage extends WebSocketRequestMessage
{
	public OnIceCandidateRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		// Throws ClassCastException for a non-Candidate source; a null getIceCandidate() throws
		// NullPointerException while the stanza is built.
		Candidate candidate = (Candidate) source;

		StringBuilder onIceCandidate = new StringBuilder();
		// From/to are swapped relative to the Candidate's fields. sdpMLineIndex is an int appended
		// as digits, so index 0 gives sdpMLineIndex='0', while sdpMid and the candidate line are
		// escaped.
		onIceCandidate.append("<iq type=\"set\"").append(" id='").append(escapeXml(candidate.getId())).append("'")
				.append(" from='").append(escapeXml(candidate.getTo())).append("'")
				.append(" to='").append(escapeXml(candidate.getFrom())).append("'")
				.append(">").append("<jingle xmlns=\"urn:xmpp:jingle:1\"").append(" action=\"session-candidate\"")
				.append(" initiator='").append(escapeXml(candidate.getInitiator())).append("'")
				.append(" sid='").append(escapeXml(candidate.getSid())).append("'")
				.append(">")
				.append("<content creator=\"initiator\" name=\"voice\" type=\"accept\"><x>")
				.append("<candidate sdpMLineIndex='").append(candidate.getIceCandidate().sdpMLineIndex).append("'")
				.append(" sdpMid='").append(escapeXml(candidate.getIceCandidate().sdpMid)).append("'>")
				.append(escapeXml(candidate.getIceCandidate().sdp))
				.append("</candidate>")
				.append("</x></content>")
				.append("</jingle>")
				.append("</iq>");
		return onIceCandidate.toString();
	}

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
