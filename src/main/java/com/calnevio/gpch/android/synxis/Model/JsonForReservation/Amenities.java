/*
 * Wraps exactly one Amenity, not a list, and is null until setAmenity is called.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Amenities{
    public Amenity Amenity;
    public void setAmenity(Amenity Amenity){
        this.Amenity = Amenity;
    }
    public Amenity getAmenity(){
        return Amenity;
    }
}
