/*
 * Pairs a Profile with its UniqueID; the two are set independently, so either may be null while
 * the other is filled.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ProfileInfo{
    public Profile Profile;
    public UniqueID UniqueID;

    public void setProfile(Profile Profile) {
        this.Profile = Profile;
    }

    public Profile getProfile() {
        return Profile;
    }

    public void setUniqueID(UniqueID UniqueID) {
        this.UniqueID = UniqueID;
    }

    public UniqueID getUniqueID() {
        return UniqueID;
    }

}
