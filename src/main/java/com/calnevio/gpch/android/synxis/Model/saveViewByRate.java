/*
 * Pairs one RatePlan with the list of Rates offered under it. Both are stored as the references
 * given, not copied, and either may be null.
 */
package com.calnevio.gpch.android.synxis.Model;

import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.RatePlan;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rates;

import java.util.List;

public class saveViewByRate {
    public RatePlan ratePlan;
    public List<Rates> rates;

    public List<Rates> getRates() {
        return rates;
    }

    public void setRates(List<Rates> rates) {
        this.rates = rates;
    }

    /**
     * The list comes before the plan here, the reverse of the field order.
     */
    public saveViewByRate(List<Rates> rates, RatePlan ratePlan) {
        this.rates = rates;
        this.ratePlan = ratePlan;
    }

    public RatePlan getRatePlan() {
        return ratePlan;
    }

    public void setRatePlan(RatePlan ratePlan) {
        this.ratePlan = ratePlan;
    }
}
