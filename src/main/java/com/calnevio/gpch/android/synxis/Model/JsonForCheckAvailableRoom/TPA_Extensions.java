/*
 * Carries one boolean flag named ADACompliantIndicator; as a primitive it reads false until set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class TPA_Extensions {
    public boolean ADACompliantIndicator;

    public void setADACompliantIndicator(boolean ADACompliantIndicator) {
        this.ADACompliantIndicator = ADACompliantIndicator;
    }

    public boolean getADACompliantIndicator() {
        return this.ADACompliantIndicator;
    }

}
