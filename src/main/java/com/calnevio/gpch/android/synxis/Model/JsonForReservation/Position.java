/*
 * Stores a latitude and longitude as unchecked doubles.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Position{
    /**
     * Both default to 0.0, so an unset position cannot be told apart from one at 0,0.
     */
    public double Latitude;
    public double Longitude;

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public double getLongitude() {
        return Longitude;
    }

}
