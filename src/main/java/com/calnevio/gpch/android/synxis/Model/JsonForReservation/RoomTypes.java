/*
 * Wraps a single RoomType, not a list; null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomTypes {
	public RoomType RoomType;

	public void setRoomType(RoomType RoomType) {
		this.RoomType = RoomType;
	}

	public RoomType getRoomType() {
		return RoomType;
	}

}
