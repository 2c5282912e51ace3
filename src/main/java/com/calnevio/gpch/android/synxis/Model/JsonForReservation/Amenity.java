/*
 * Holds a single room amenity as an int code, which reads 0 when never set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Amenity{
    public int RoomAmenity;
    public void setRoomAmenity(int RoomAmenity){
        this.RoomAmenity = RoomAmenity;
    }
    public int getRoomAmenity(){
        return RoomAmenity;
    }
}
