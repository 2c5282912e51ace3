/*
 * Holds one priced rate as a tree of nested value objects: base amount, discount, total, fees,
 * taxes, cancellation and payment policies, and extension data. Every field is public, and each
 * getter or setter only reads or assigns its field with no checks, copying or defaults. So null is
 * accepted, and any caller may change a field directly without going through the setters.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Rate {
    public Base Base;
    public Discount Discount;
    public CancelPolicies CancelPolicies;
    public Total Total;
    public PaymentPolicies PaymentPolicies;
    public Fees Fees;
    /**
     * This Taxes and the TPA_Extensions below are the types from the SecTax subpackage, not the
     * same-named classes in this package; Total.Taxes uses this package's Taxes, so the two are
     * not interchangeable.
     */
    public com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.Taxes Taxes;
    public com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.TPA_Extensions Tpa_Extensions;

    public void setTpa_Extensions(com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.TPA_Extensions tpa_Extensions) {
        this.Tpa_Extensions = tpa_Extensions;
    }

    public com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.TPA_Extensions getTpa_Extensions() {
        return this.Tpa_Extensions;
    }

    public void setFees(Fees Fees) {
        this.Fees = Fees;
    }

    public Fees getFees() {
        return this.Fees;
    }

    public void setTaxes(com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.Taxes Taxes) {
        this.Taxes = Taxes;
    }

    public com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.SecTax.Taxes getTaxes() {
        return this.Taxes;
    }

    public void setBase(Base Base) {
        this.Base = Base;
    }

    public Base getBase() {
        return this.Base;
    }

    public void setDiscount(Discount Discount) {
        this.Discount = Discount;
    }

    public Discount getDiscount() {
        return this.Discount;
    }

    public void setCancelPolicies(CancelPolicies CancelPolicies) {
        this.CancelPolicies = CancelPolicies;
    }

    public CancelPolicies getCancelPolicies() {
        return this.CancelPolicies;
    }

    public void setTotal(Total Total) {
        this.Total = Total;
    }

    public Total getTotal() {
        return this.Total;
    }

    public void setPaymentPolicies(PaymentPolicies PaymentPolicies) {
        this.PaymentPolicies = PaymentPolicies;
    }

    public PaymentPolicies getPaymentPolicies() {
        return this.PaymentPolicies;
    }

}
