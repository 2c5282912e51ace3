/*
 * Describes a guarantee payment rule: a code, a Description with its wording, and an AmountPercent
 * giving the amount, currency and tax flag. PaymentPolicies holds one of these.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class GuaranteePayment{

   public String GuaranteeCode;
   public Description Description;
   public AmountPercent AmountPercent;

    public void setGuaranteeCode(String GuaranteeCode) {
        this.GuaranteeCode = GuaranteeCode;
    }
    public String getGuaranteeCode() {
        return GuaranteeCode;
    }

    public void setDescription(Description Description) {
        this.Description = Description;
    }
    public Description getDescription() {
        return Description;
    }

    public void setAmountPercent(AmountPercent AmountPercent) {
        this.AmountPercent = AmountPercent;
    }
    public AmountPercent getAmountPercent() {
        return AmountPercent;
    }

}
