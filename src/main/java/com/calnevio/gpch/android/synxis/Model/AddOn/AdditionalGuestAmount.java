/*
 * Holds one extra-guest charge: an age qualifying code string paired with an Amount carrying
 * before- and after-tax values, both null until set.
 */
package com.calnevio.gpch.android.synxis.Model.AddOn;

public class AdditionalGuestAmount {

    public String AgeQualifyingCode;

    public Amount Amount;

    public void setAgeQualifyingCode(String AgeQualifyingCode) {
        this.AgeQualifyingCode = AgeQualifyingCode;
    }

    public String getAgeQualifyingCode() {
        return this.AgeQualifyingCode;
    }

    public void setAmount(Amount Amount) {
        this.Amount = Amount;
    }

    public Amount getAmount() {
        return this.Amount;
    }

}
