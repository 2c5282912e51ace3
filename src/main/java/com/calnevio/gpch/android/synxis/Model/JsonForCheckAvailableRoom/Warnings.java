/*
 * Wraps a single Warning object, not a list, through plain accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Warnings {
    public Warning Warning;

    public void setWarning(Warning Warning) {
        this.Warning = Warning;
    }

    public Warning getWarning() {
        return this.Warning;
    }
}
