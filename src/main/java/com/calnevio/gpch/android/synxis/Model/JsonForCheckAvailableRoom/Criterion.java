/*
 * Holds a single HotelRef naming the hotel. Criteria wraps this object.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Criterion{

    public HotelRef HotelRef;

    public void setHotelRef(HotelRef HotelRef) {
        this.HotelRef = HotelRef;
    }
    public HotelRef getHotelRef() {
        return HotelRef;
    }

}
