/*
 * Describes rates for a room type and plan over a date window, with the amounts nested under
 * Rates.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomRate {
	/**
	 * Reads 0 until set; nothing enforces a positive count.
	 */
	public int NumberOfUnits;
	/**
	 * Dates stay unparsed Strings.
	 */
	public String EffectiveDate;
	public String ExpireDate;
	/**
	 * These codes are free Strings and are not checked against the RatePlan or RoomType held in
	 * the same RoomStay.
	 */
	public String RatePlanCode;
	public Rates Rates;
	public String RoomTypeCode;

	public void setNumberOfUnits(int NumberOfUnits) {
		this.NumberOfUnits = NumberOfUnits;
	}

	public int getNumberOfUnits() {
		return NumberOfUnits;
	}

	public void setEffectiveDate(String EffectiveDate) {
		this.EffectiveDate = EffectiveDate;
	}

	public String getEffectiveDate() {
		return EffectiveDate;
	}

	public void setExpireDate(String ExpireDate) {
		this.ExpireDate = ExpireDate;
	}

	public String getExpireDate() {
		return ExpireDate;
	}

	public void setRatePlanCode(String RatePlanCode) {
		this.RatePlanCode = RatePlanCode;
	}

	public String getRatePlanCode() {
		return RatePlanCode;
	}

	public void setRates(Rates Rates) {
		this.Rates = Rates;
	}

	public Rates getRates() {
		return Rates;
	}

	public void setRoomTypeCode(String RoomTypeCode) {
		this.RoomTypeCode = RoomTypeCode;
	}

	public String getRoomTypeCode() {
		return RoomTypeCode;
	}

}
