/*
 * Wraps the list of GuestCount entries that the add-on total calculation loops over; the setter
 * stores the given list reference as it is.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import java.util.List;

public class GuestCounts {
    public List<GuestCount> GuestCount;
    public void setGuestCount(List<GuestCount> GuestCount){
        this.GuestCount = GuestCount;
    }
    public List<GuestCount> getGuestCount(){
        return this.GuestCount;
    }
}
