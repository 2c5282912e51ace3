/*
 * Wraps a single RoomRate, not a list; the field is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomRates{
    public RoomRate RoomRate;

    public void setRoomRate(RoomRate RoomRate) {
        this.RoomRate = RoomRate;
    }

    public RoomRate getRoomRate() {
        return RoomRate;
    }

}
