/*
 * Describes one price period for a service: effective and expire dates as unparsed strings, the
 * per-guest extra charges in AdditionalGuestAmounts, and the base rate in Base.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class Price {

    /**
     * Dates stay as strings; nothing here compares them or checks that EffectiveDate comes before
     * ExpireDate.
     */
    public String EffectiveDate;

    public String ExpireDate;

    public AdditionalGuestAmounts AdditionalGuestAmounts;

    public Base Base;

    public void setEffectiveDate(String EffectiveDate) {
        this.EffectiveDate = EffectiveDate;
    }

    public String getEffectiveDate() {
        return this.EffectiveDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public String getExpireDate() {
        return this.ExpireDate;
    }

    public void setAdditionalGuestAmounts(AdditionalGuestAmounts AdditionalGuestAmounts) {
        this.AdditionalGuestAmounts = AdditionalGuestAmounts;
    }

    public AdditionalGuestAmounts getAdditionalGuestAmounts() {
        return this.AdditionalGuestAmounts;
    }

    public void setBase(Base Base) {
        this.Base = Base;
    }

    public Base getBase() {
        return this.Base;
    }

}
