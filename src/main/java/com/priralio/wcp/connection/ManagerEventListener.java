/*
 * Generic callback taking an integer event code and an untyped payload, as dispatchMessage sends.
 */
package com.priralio.wcp.connection;

public interface ManagerEventListener {

	void onChanged(int eventCode, Object message);
	
}
