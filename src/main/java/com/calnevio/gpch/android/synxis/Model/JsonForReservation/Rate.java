/*
 * Groups the pieces of one rate: base amount, discount, fees, taxes, extensions and total, each
 * held as a separate object with no arithmetic linking them.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

import com.calnevio.gpch.android.synxis.Model.JsonForReservation.SecTax.TPA_Extensions;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.SecTax.Taxes;

public class Rate{
    /**
     * The field is named Tpa_Extensions, not TPA_Extensions, and its accessors follow the field's
     * spelling.
     */
    public TPA_Extensions Tpa_Extensions;
    public Fees Fees;
    public Taxes Taxes;
    public Base Base;
    public Discount Discount;
    public Total Total;

    public void setTpa_Extensions(TPA_Extensions Tpa_Extensions) {
        this.Tpa_Extensions = Tpa_Extensions;
    }

    public TPA_Extensions getTpa_Extensions() {
        return Tpa_Extensions;
    }

    public void setFees(Fees Fees) {
        this.Fees = Fees;
    }

    public Fees getFees() {
        return Fees;
    }

    public void setTaxes(Taxes Taxes) {
        this.Taxes = Taxes;
    }

    public Taxes getTaxes() {
        return Taxes;
    }

    public void setBase(Base Base) {
        this.Base = Base;
    }

    public Base getBase() {
        return Base;
    }

    public void setDiscount(Discount Discount) {
        this.Discount = Discount;
    }

    public Discount getDiscount() {
        return Discount;
    }

    public void setTotal(Total Total) {
        this.Total = Total;
    }

    public Total getTotal() {
        return Total;
    }

}
