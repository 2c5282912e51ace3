/*
 * Wraps a list of RoomRate entries, storing the caller's list reference as is.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class RoomRates {
    public List<RoomRate> RoomRate;

    public void setRoomRate(List<RoomRate> RoomRate) {
        this.RoomRate = RoomRate;
    }

    public List<RoomRate> getRoomRate() {
        return this.RoomRate;
    }
}
