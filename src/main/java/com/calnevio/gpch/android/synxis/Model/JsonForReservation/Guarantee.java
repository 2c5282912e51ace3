/*
 * Pairs a guarantee code string with a GuaranteeDescription object. The accessors spell the
 * description type with its full package name, which refers to the same class.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class Guarantee {
    public String GuaranteeCode;
    public GuaranteeDescription GuaranteeDescription;
    public void setGuaranteeCode(String GuaranteeCode){
        this.GuaranteeCode = GuaranteeCode;
    }
    public String getGuaranteeCode(){
        return this.GuaranteeCode;
    }
    public void setGuaranteeDescription(com.calnevio.gpch.android.synxis.Model.JsonForReservation.GuaranteeDescription GuaranteeDescription){
        this.GuaranteeDescription = GuaranteeDescription;
    }
    public com.calnevio.gpch.android.synxis.Model.JsonForReservation.GuaranteeDescription getGuaranteeDescription(){
        return this.GuaranteeDescription;
    }
}
