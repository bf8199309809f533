/*
 * Builds the opening XMPP stream element for login from the API token result. The domain goes in
 * the to attribute and the token in the id attribute, with the version fixed at 1.0.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.parser.APITokenRtnVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message Class to make connection packet
 * 
 * @see WebSocketRequestMessage
 */
public class ConnectRequestMessage extends WebSocketRequestMessage
{
	private static final Logger logger = LoggerFactory.getLogger(ConnectRequestMessage.class);

	public ConnectRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		APITokenRtnVO config = (APITokenRtnVO) source;

		StringBuilder connect = new StringBuilder();
		// Values are appended as returned, so a null domain or token appears as the text null in
		// the stream element.
		connect.append("<stream:stream to='").append(config.getResultXmppDomain()).append("'")
				.append(" xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'")
				.append(" version='").append("1.0").append("'")
				.append(" id='").append(config.getResultToken()).append("'/>");

		// Built once so the logged call and the return use the same finished string.
		String connectString = connect.toString();

		// the message carries the token, so only the domain is logged
		logger.info(new StringBuilder(">>> ConnectRequestMessage [").append(config.getResultXmppDomain()).append("]").toString());

		return connectString;
	}

}
