/*
 * Describes a rate plan by code and name, with its guarantee, cancel penalties and extra details
 * attached as nested objects.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RatePlan {
	public Guarantee Guarantee;
	public String RatePlanName;
	/**
	 * Reads false until set, so an unset plan looks the same as one whose price is marked not
	 * viewable.
	 */
	public boolean PriceViewableInd;
	public CancelPenalties CancelPenalties;
	/**
	 * A free String; nothing here checks that it matches the RatePlanCode held on a RoomRate.
	 */
	public String RatePlanCode;
	public AdditionalDetails AdditionalDetails;

	public void setGuarantee(Guarantee Guarantee) {
		this.Guarantee = Guarantee;
	}

	public Guarantee getGuarantee() {
		return Guarantee;
	}

	public void setRatePlanName(String RatePlanName) {
		this.RatePlanName = RatePlanName;
	}

	public String getRatePlanName() {
		return RatePlanName;
	}

	public void setPriceViewableInd(boolean PriceViewableInd) {
		this.PriceViewableInd = PriceViewableInd;
	}

	public boolean getPriceViewableInd() {
		return PriceViewableInd;
	}

	public void setCancelPenalties(CancelPenalties CancelPenalties) {
		this.CancelPenalties = CancelPenalties;
	}

	public CancelPenalties getCancelPenalties() {
		return CancelPenalties;
	}

	public void setRatePlanCode(String RatePlanCode) {
		this.RatePlanCode = RatePlanCode;
	}

	public String getRatePlanCode() {
		return RatePlanCode;
	}

	public void setAdditionalDetails(AdditionalDetails AdditionalDetails) {
		this.AdditionalDetails = AdditionalDetails;
	}

	public AdditionalDetails getAdditionalDetails() {
		return AdditionalDetails;
	}

}
