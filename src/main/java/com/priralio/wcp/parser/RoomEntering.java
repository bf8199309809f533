package com.priralio.wcp.parser;

/**
 * A session-occupants iq: the iq addresses and the room occupant address it names.
 */
public class RoomEntering {
	private String from;
	private String id;
	private String to;
	private String toOccupants;
	/**
	 * "in" or "out".
	 */
	private String occupantStatus;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getToOccupants() {
		return toOccupants;
	}
	public void setToOccupants(String toOccupants) {
		this.toOccupants = toOccupants;
	}
	public void setOccupantStatus(String occupantStatus) {
		this.occupantStatus = occupantStatus;
	}
}
