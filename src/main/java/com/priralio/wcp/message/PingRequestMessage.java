/*
 * Builds an XMPP ping iq from the API token result. The sender is userId@domain/ with a fresh UUID
 * as resource. The id joins sendPing02_, the user id and a timestamp string, so user 42 gives an
 * id starting sendPing02_42_.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.common.util.Utils;
import com.priralio.wcp.parser.APITokenRtnVO;

/**
 * Message Class to make ping packet
 * 
 * @see WebSocketRequestMessage
 */
public class PingRequestMessage extends WebSocketRequestMessage
{
	public PingRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		APITokenRtnVO config = (APITokenRtnVO) source;

		// String.valueOf turns a null user id into the text null rather than failing.
		String userName = new StringBuilder(String.valueOf(config.getResultUserID())).append("@").append(config.getResultXmppDomain()).append("/").append(Utils.getUUID()).toString();
		String packetId = new StringBuilder("sendPing02_").append(config.getResultUserID()).append("_").append(Utils.getTimeStampString3()).toString();
		return new StringBuilder("<iq type=\"get\" from=\"").append(userName).append("\" to=\"").append(config.getResultXmppDomain())
				.append("\" id=\"").append(packetId).append("\">")
				.append("<ping xmlns=\"urn:xmpp:ping\"/>")
				.append("</iq>").toString();
	}

}
