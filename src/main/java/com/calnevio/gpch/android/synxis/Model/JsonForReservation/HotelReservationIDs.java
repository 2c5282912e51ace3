/*
 * Wraps a List of reservation ID entries behind public access.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class HotelReservationIDs{
    public List<HotelReservationID> HotelReservationID;

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list show through the
     * getter.
     */
    public void setHotelReservationID(List<HotelReservationID> HotelReservationID) {
        this.HotelReservationID = HotelReservationID;
    }

    public List<HotelReservationID> getHotelReservationID() {
        return HotelReservationID;
    }
}
