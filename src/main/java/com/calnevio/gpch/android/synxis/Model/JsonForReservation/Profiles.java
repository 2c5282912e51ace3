/*
 * Wraps exactly one ProfileInfo, not a list, so it holds a single profile entry.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Profiles{
    public ProfileInfo ProfileInfo;

    public void setProfileInfo(ProfileInfo ProfileInfo) {
        this.ProfileInfo = ProfileInfo;
    }

    public ProfileInfo getProfileInfo() {
        return ProfileInfo;
    }

}
