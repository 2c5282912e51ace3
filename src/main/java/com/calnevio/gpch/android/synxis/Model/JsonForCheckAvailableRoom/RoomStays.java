/*
 * Wraps a single RoomStay object rather than a list; the accessors only assign or return it.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RoomStays {
    public RoomStay RoomStay;

    public void setRoomStay(RoomStay RoomStay) {
        this.RoomStay = RoomStay;
    }

    public RoomStay getRoomStay() {
        return this.RoomStay;
    }
}
