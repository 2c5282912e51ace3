/*
 * Holds the reservation part of an error response as one plain string, not a structured object,
 * and is null until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCreateReservationError;

public class HotelReservations {
    public String HotelReservation;
    public void setHotelReservation(String HotelReservation){
        this.HotelReservation = HotelReservation;
    }
    public String getHotelReservation(){
        return HotelReservation;
    }
}
