/*
 * Builds the fixed presence stanza announcing the client as online with priority 1 and show chat;
 * the source passed to the constructor is never read, so every call returns the same string.
 */
package com.priralio.wcp.message;

/**
 * Message Class to make presence setting packet
 * 
 * @see WebSocketRequestMessage
 */
public class PresenceSettingRequestMessage extends WebSocketRequestMessage
{
	public PresenceSettingRequestMessage(Object source)
	{
		super(source);
	}

	@Override
	public String createMessage()
	{
		StringBuilder presenceSetting = new StringBuilder();
		presenceSetting.append("<presence id='").append("android_device_presence_setting").append("'")
				.append(" xmlns='").append("jabber:client'>")
				.append("<status>").append("online").append("</status>")
				.append("<priority>").append("1").append("</priority>")
				.append("<show>").append("chat").append("</show>")
				.append("</presence>");

		return presenceSetting.toString();
	}

}
