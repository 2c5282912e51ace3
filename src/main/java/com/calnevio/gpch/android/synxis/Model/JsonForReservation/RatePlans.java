/*
 * Wraps one RatePlan object, not a list, with plain accessors.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RatePlans {
	public RatePlan RatePlan;

	public void setRatePlan(RatePlan RatePlan) {
		this.RatePlan = RatePlan;
	}

	public RatePlan getRatePlan() {
		return RatePlan;
	}

}
