/*
 * Holds a guarantee code and a GuaranteeDescription with its text. GuaranteePayment carries the
 * same code, but with a Description and an AmountPercent instead.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Guarantee{

    public String GuaranteeCode;
    public GuaranteeDescription GuaranteeDescription;

    public void setGuaranteeCode(String GuaranteeCode) {
        this.GuaranteeCode = GuaranteeCode;
    }
    public String getGuaranteeCode() {
        return GuaranteeCode;
    }

    public void setGuaranteeDescription(GuaranteeDescription GuaranteeDescription) {
        this.GuaranteeDescription = GuaranteeDescription;
    }
    public GuaranteeDescription getGuaranteeDescription() {
        return GuaranteeDescription;
    }

}
