/*
 * Wraps a single GuaranteePayment, so code reaches its amount through
 * getGuaranteePayment().getAmountPercent(), where each step may be null.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class PaymentPolicies{

    public GuaranteePayment GuaranteePayment;

    public void setGuaranteePayment(GuaranteePayment GuaranteePayment) {
        this.GuaranteePayment = GuaranteePayment;
    }
    public GuaranteePayment getGuaranteePayment() {
        return GuaranteePayment;
    }

}
