/*
 * Holds a single state code string, read and written through plain accessors with no checks.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class StateProv {
    public String StateCode;

    public void setStateCode(String StateCode) {
        this.StateCode = StateCode;
    }

    public String getStateCode() {
        return this.StateCode;
    }
}
