/*
 * Combines one Rate with the RatePlan and RoomType it belongs to, alongside flat copies of the
 * plan code, plan ID, room type code and room type name, plus a unit count. All fields are public
 * and the accessors only assign or return them.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class Rates {
    public Rate Rate;
    public RatePlan ratePlan;
    public RoomType roomType;
    /**
     * These strings are set separately from ratePlan and roomType, so nothing keeps them matching
     * those objects; set both sides if they need to agree.
     */
    public String RatePlanCode;
    /**
     * As a primitive int, an unset count reads as 0, never null.
     */
    public int NumberOfUnits;
    public String RoomTypeCode;
    public String RoomTypeName;
    public String RatePlanID;

    public void setRate(Rate Rate) {
        this.Rate = Rate;
    }

    public Rate getRate() {
        return this.Rate;
    }

    public String getRatePlanCode() {
        return RatePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        this.RatePlanCode = ratePlanCode;
    }

    public int getNumberOfUnits() {
        return NumberOfUnits;
    }

    public void setNumberOfUnits(int numberOfUnits) {
        this.NumberOfUnits = numberOfUnits;
    }

    public String getRoomTypeCode() {
        return RoomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.RoomTypeCode = roomTypeCode;
    }

    public String getRoomTypeName() {
        return RoomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.RoomTypeName = roomTypeName;
    }


    public RatePlan getRatePlan() {
        return ratePlan;
    }

    public void setRatePlan(RatePlan ratePlan) {
        this.ratePlan = ratePlan;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    public String getRatePlanID() {
        return RatePlanID;
    }

    public void setRatePlanID(String ratePlanID) {
        this.RatePlanID = ratePlanID;
    }
}
