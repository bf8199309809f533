/*
 * Builds the Jingle session-login iq sent after the stream opens, reading from the connection
 * manager of the XmppWebSocketClient passed as source. The sender is userId@domain with a fixed
 * resource, the receiver and initiator are the domain, and the id and sid are fixed strings.
 */
package com.priralio.wcp.message;

import com.priralio.wcp.connection.XmppWebSocketClient;

/**
 * Message Class to make login success packet
 * 
 * @see WebSocketRequestMessage
 */
public class LoginSuccessRequestMessage extends WebSocketRequestMessage
{
	public LoginSuccessRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		XmppWebSocketClient webSocketClient = (XmppWebSocketClient) source;

		StringBuilder loginSuccess = new StringBuilder();
		// A user id u on domain d gives from='u@d/xxxx', to='d' and initiator='d'.
		loginSuccess.append("<iq type=\"set\"").append(" id='android_device_login_success'")
				.append(" from='").append(webSocketClient.getConnectionManager().getXmppUserId()).append("@").append(webSocketClient.getConnectionManager().getXmppDomain()).append("/xxxx").append("'")
				.append(" to='").append(webSocketClient.getConnectionManager().getXmppDomain()).append("'").append(">")
				.append("<jingle xmlns=\"urn:xmpp:jingle:1\"").append(" action=\"session-login\"")
				.append(" initiator='").append(webSocketClient.getConnectionManager().getXmppDomain()).append("'")
				.append(" sid='").append("webrtc-jingle-green").append("'")
				.append(">")
				.append("</jingle>")
				.append("</iq>");
		return loginSuccess.toString();
	}

}
