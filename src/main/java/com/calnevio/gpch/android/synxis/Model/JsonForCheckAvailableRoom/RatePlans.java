/*
 * Wraps a list of RatePlan entries; the setter keeps the caller's list itself, so later edits to
 * that list show through here.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class RatePlans {
    public List<RatePlan> RatePlan;

    public void setRatePlan(List<RatePlan> RatePlan) {
        this.RatePlan = RatePlan;
    }

    public List<RatePlan> getRatePlan() {
        return this.RatePlan;
    }
}
