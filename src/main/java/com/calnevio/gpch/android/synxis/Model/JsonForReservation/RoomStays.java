/*
 * Wraps one RoomStay rather than a list; the field is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomStays{
    public RoomStay RoomStay;

    public void setRoomStay(RoomStay RoomStay) {
        this.RoomStay = RoomStay;
    }

    public RoomStay getRoomStay() {
        return RoomStay;
    }

}
