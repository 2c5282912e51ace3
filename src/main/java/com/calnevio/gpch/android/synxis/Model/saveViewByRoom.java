package com.calnevio.gpch.android.synxis.Model;

import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rates;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RoomType;

import java.util.List;

/**
 * Pairs a room type with its rates, as saveViewByRate does for a rate plan. The list is kept by
 * reference, not copied, and may be null.
 */
public class saveViewByRoom {
    public RoomType roomType;
    public List<Rates> rates;

    public List<Rates> getRates() {
        return rates;
    }

    public void setRates(List<Rates> rates) {
        this.rates = rates;
    }

    /**
     * Argument order is rates first, then the room type.
     */
    public saveViewByRoom(List<Rates> rates, RoomType roomType) {
        this.rates = rates;
        this.roomType = roomType;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }
}
