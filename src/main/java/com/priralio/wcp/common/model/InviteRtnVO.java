/*
 * Serializable value object carrying one room ID string, which stays null until setRoomID is
 * called.
 */
package com.priralio.wcp.common.model;

import java.io.Serializable;

public class InviteRtnVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String				roomID				= null;

	public String getRoomID() {
		return roomID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}
}
