/*
 * Holds a company name as a single String, unlike BookingChannel, which keeps its CompanyName as a
 * separate object.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class CompanyInfo {
    public String CompanyName;

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

}
