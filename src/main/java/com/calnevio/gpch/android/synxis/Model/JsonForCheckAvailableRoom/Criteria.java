/*
 * Wraps one Criterion, which in turn wraps a HotelRef. OTA_HotelAvailRS holds this object.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Criteria{

    public Criterion Criterion;

    public void setCriterion(Criterion Criterion) {
        this.Criterion = Criterion;
    }
    public Criterion getCriterion() {
        return Criterion;
    }

}
