package com.priralio.wcp.call;

import com.priralio.wcp.connection.ManagerEventListener;

import org.webrtc.MediaStream;

/**
 * resultCall may arrive on a call worker thread, not the caller's thread.
 */
public interface CallManagerListener extends ManagerEventListener {
	/**
	 * Receives the result of a call API request.
	 * 
	 * @param apiName
	 * 				called API name
	 * @param roomId
	 * 				room id of the call, empty on failure
	 * @param msg
	 * 				result of called API
	 */
	public void resultCall(String apiName, String roomId, String msg);
	
	/**
	 * Receives a media stream for a room.
	 */
	public void resultStream(String apiName, String roomId, MediaStream ms);
}
