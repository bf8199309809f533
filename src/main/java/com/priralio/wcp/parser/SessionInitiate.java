package com.priralio.wcp.parser;

import com.priralio.wcp.common.model.SessionInitiateModel;

/**
 * A received session-initiate: the stanza fields of SessionInitiateModel and the jingle busy flag.
 */
public class SessionInitiate extends SessionInitiateModel {
	/**
	 * Text of the busy attribute as received; null when it is absent.
	 */
	private String busy;

	public void setBusy(String busy) {
		this.busy = busy;
	}

	/**
	 * Only the text "true" means busy.
	 */
	public boolean isBusy() {
		return "true".equals(busy);
	}
}
