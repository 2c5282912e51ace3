/*
 * Carries the reservation content as a single String field rather than a nested object, with plain
 * accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class HotelReservations{
    public String HotelReservation;

    public void setHotelReservation(String HotelReservation) {
        this.HotelReservation = HotelReservation;
    }

    public String getHotelReservation() {
        return HotelReservation;
    }

}
