/*
 * Adds login and logout result callbacks to the generic event callback; resultLogout is invoked on
 * every WebSocket close.
 */
package com.priralio.wcp.connection;

public interface ConnectionManagerListener extends ManagerEventListener {

	void resultLogin(boolean success, String reason, int errorCode, String userId);

	void resultLogout(boolean success, String reason, int errorCode);

}
