/*
 * Represents one guest entry: a primary flag plus the guest's profiles.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ResGuest{
    /**
     * Defaults to false, so a guest counts as non-primary unless the flag is set.
     */
    public boolean PrimaryIndicator;
    public Profiles Profiles;

    public void setProfiles(Profiles Profiles) {
        this.Profiles = Profiles;
    }

    public Profiles getProfiles() {
        return Profiles;
    }

    public void setPrimaryIndicator(boolean PrimaryIndicator) {
        this.PrimaryIndicator = PrimaryIndicator;
    }

    public boolean getPrimaryIndicator() {
        return PrimaryIndicator;
    }

}
