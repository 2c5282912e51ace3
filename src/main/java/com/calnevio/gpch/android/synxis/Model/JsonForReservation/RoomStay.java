/*
 * Gathers everything about one stay: guest counts, property info, room types, rate plans, room
 * rates, guarantee, cancel penalties, time span and total. RoomTypes, RatePlans and RoomRates each
 * wrap one object, so a stay carries one room type, one rate plan and one room rate. The fields
 * are independent; no method here derives the total or checks that codes line up across the nested
 * objects.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class RoomStay{
    public GuestCounts GuestCounts;
    public RoomRates RoomRates;
    public BasicPropertyInfo BasicPropertyInfo;
    public RoomTypes RoomTypes;
    public RatePlans RatePlans;
    /**
     * Guarantee and CancelPenalties reuse the types RatePlan holds, so the same terms can appear
     * at both levels with nothing keeping them equal.
     */
    public Guarantee Guarantee;
    public CancelPenalties CancelPenalties;
    public TimeSpan TimeSpan;
    public Total Total;
    /**
     * An int code that reads 0 until set.
     */
    public int SourceOfBusiness;

    public void setGuestCounts(GuestCounts GuestCounts) {
        this.GuestCounts = GuestCounts;
    }

    public GuestCounts getGuestCounts() {
        return GuestCounts;
    }

    public void setRoomRates(RoomRates RoomRates) {
        this.RoomRates = RoomRates;
    }

    public RoomRates getRoomRates() {
        return RoomRates;
    }

    public void setBasicPropertyInfo(BasicPropertyInfo BasicPropertyInfo) {
        this.BasicPropertyInfo = BasicPropertyInfo;
    }

    public BasicPropertyInfo getBasicPropertyInfo() {
        return BasicPropertyInfo;
    }

    public void setRoomTypes(RoomTypes RoomTypes) {
        this.RoomTypes = RoomTypes;
    }

    public RoomTypes getRoomTypes() {
        return RoomTypes;
    }

    public void setRatePlans(RatePlans RatePlans) {
        this.RatePlans = RatePlans;
    }

    public RatePlans getRatePlans() {
        return RatePlans;
    }

    public void setGuarantee(Guarantee Guarantee) {
        this.Guarantee = Guarantee;
    }

    public Guarantee getGuarantee() {
        return Guarantee;
    }

    public void setCancelPenalties(CancelPenalties CancelPenalties) {
        this.CancelPenalties = CancelPenalties;
    }

    public CancelPenalties getCancelPenalties() {
        return CancelPenalties;
    }

    public void setTimeSpan(TimeSpan TimeSpan) {
        this.TimeSpan = TimeSpan;
    }

    public TimeSpan getTimeSpan() {
        return TimeSpan;
    }

    public void setTotal(Total Total) {
        this.Total = Total;
    }

    public Total getTotal() {
        return Total;
    }

    public void setSourceOfBusiness(int SourceOfBusiness) {
        this.SourceOfBusiness = SourceOfBusiness;
    }

    public int getSourceOfBusiness() {
        return SourceOfBusiness;
    }

}
