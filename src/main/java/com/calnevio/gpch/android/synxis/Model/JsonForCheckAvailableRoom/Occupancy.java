/*
 * Holds a maximum occupancy as an int, which reads 0 when unset.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Occupancy{

    public int MaxOccupancy;

    public void setMaxOccupancy(int MaxOccupancy) {
        this.MaxOccupancy = MaxOccupancy;
    }
    public int getMaxOccupancy() {
        return MaxOccupancy;
    }

}
