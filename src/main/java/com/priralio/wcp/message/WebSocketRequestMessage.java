/*
 * Base for outgoing messages: each subclass renders its untyped source object into stanza text.
 */
package com.priralio.wcp.message;

public abstract class WebSocketRequestMessage {
	
	protected Object source;
	
	protected WebSocketRequestMessage(Object source) {
		this.source = source;
	}	
	
	public abstract String createMessage();

}
