/*
 * Holds a room name as a single String field.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomDescription {
	public String Name;

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return Name;
	}

}
