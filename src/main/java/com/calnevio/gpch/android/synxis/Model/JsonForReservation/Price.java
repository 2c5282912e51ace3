/*
 * Describes a price over a date window, pairing a base amount with amounts for additional guests.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Price{
    /**
     * Both dates are plain Strings; nothing parses them or checks that EffectiveDate comes before
     * ExpireDate.
     */
    public String EffectiveDate;
    public String ExpireDate;
    /**
     * Stays null until set, so readers must check before use.
     */
    public AdditionalGuestAmounts AdditionalGuestAmounts;
    public Base Base;

    public void setEffectiveDate(String EffectiveDate) {
        this.EffectiveDate = EffectiveDate;
    }

    public String getEffectiveDate() {
        return EffectiveDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setAdditionalGuestAmounts(AdditionalGuestAmounts AdditionalGuestAmounts) {
        this.AdditionalGuestAmounts = AdditionalGuestAmounts;
    }

    public AdditionalGuestAmounts getAdditionalGuestAmounts() {
        return AdditionalGuestAmounts;
    }

    public void setBase(Base Base) {
        this.Base = Base;
    }

    public Base getBase() {
        return Base;
    }

}
