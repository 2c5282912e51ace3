/*
 * Holds a tax amount and a list of tax entries typed as Object, so callers must cast each entry.
 * Amount defaults to 0.0 when never set.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class Taxes {
    public List<Object> Tax;
    public double Amount;

    public void setTax(List<Object> Tax) {
        this.Tax = Tax;
    }

    public List<Object> getTax() {
        return this.Tax;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public double getAmount() {
        return this.Amount;
    }

}
