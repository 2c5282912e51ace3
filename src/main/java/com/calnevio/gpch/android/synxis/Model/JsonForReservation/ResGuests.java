/*
 * Wraps exactly one ResGuest rather than a list, so it holds a single guest.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ResGuests{
    public ResGuest ResGuest;

    public void setResGuest(ResGuest ResGuest) {
        this.ResGuest = ResGuest;
    }

    public ResGuest getResGuest() {
        return ResGuest;
    }

}
