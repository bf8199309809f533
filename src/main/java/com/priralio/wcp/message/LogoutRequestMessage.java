package com.priralio.wcp.message;

/**
 * Message Class to make logout packet
 * 
 * @see WebSocketRequestMessage
 */
public class LogoutRequestMessage extends WebSocketRequestMessage
{
	public LogoutRequestMessage(Object config)
	{
		super(config);
	}

	/**
	 * Always the same closing stream tag; the source is never read.
	 */
	@Override
	public String createMessage()
	{
		return "</stream:stream>";
	}
}
