/*
 * Links a room type code and rate plan code to a Rates object and a unit count. Fields are public
 * and the accessors only store or return them.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RoomRate {
    public String RoomTypeCode;
    public String RatePlanCode;
    public Rates Rates;
    /**
     * Being a primitive int, this defaults to 0 and is kept apart from the count held inside
     * Rates.
     */
    public int NumberOfUnits;

    public void setNumberOfUnits(int NumberOfUnits) {
        this.NumberOfUnits = NumberOfUnits;
    }

    public int getNumberOfUnits() {
        return this.NumberOfUnits;
    }

    public void setRatePlanCode(String RatePlanCode) {
        this.RatePlanCode = RatePlanCode;
    }

    public String getRatePlanCode() {
        return this.RatePlanCode;
    }

    public void setRates(Rates Rates) {
        this.Rates = Rates;
    }

    public Rates getRates() {
        return this.Rates;
    }

    public void setRoomTypeCode(String RoomTypeCode) {
        this.RoomTypeCode = RoomTypeCode;
    }

    public String getRoomTypeCode() {
        return this.RoomTypeCode;
    }
}
