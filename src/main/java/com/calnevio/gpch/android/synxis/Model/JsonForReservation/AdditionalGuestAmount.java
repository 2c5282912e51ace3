/*
 * Charge for one extra guest: an age-qualifying code, a tax-inclusive marker and an Amount with
 * before-tax and after-tax figures.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class AdditionalGuestAmount{
    public String AgeQualifyingCode;
    /**
     * A String here, unlike the boolean TaxInclusive in AmountPercent, so callers compare text
     * rather than test a flag.
     */
    public String TaxInclusive;
    public Amount Amount;
    public void setAgeQualifyingCode(String AgeQualifyingCode){
        this.AgeQualifyingCode = AgeQualifyingCode;
    }
    public String getAgeQualifyingCode(){
        return AgeQualifyingCode;
    }

    public void setTaxInclusive(String TaxInclusive){
        this.TaxInclusive = TaxInclusive;
    }
    public String getTaxInclusive(){
        return TaxInclusive;
    }

    public void setAmount(Amount Amount){
        this.Amount = Amount;
    }
    public Amount getAmount(){
        return Amount;
    }

}
