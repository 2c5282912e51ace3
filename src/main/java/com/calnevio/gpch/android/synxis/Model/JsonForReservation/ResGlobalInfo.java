/*
 * Holds a guarantee, a total and the reservation ID wrapper.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForReservation;

public class ResGlobalInfo{
    /**
     * Uses the same Guarantee and Total types as RoomStay; nothing here keeps the two levels in
     * step.
     */
    public Guarantee Guarantee;
    public Total Total;
    /**
     * Reaching the ID list takes two null checks: this field, then the list inside
     * HotelReservationIDs.
     */
    public HotelReservationIDs HotelReservationIDs;

    public void setGuarantee(Guarantee Guarantee) {
        this.Guarantee = Guarantee;
    }

    public Guarantee getGuarantee() {
        return Guarantee;
    }

    public void setHotelReservationIDs(HotelReservationIDs HotelReservationIDs) {
        this.HotelReservationIDs = HotelReservationIDs;
    }

    public HotelReservationIDs getHotelReservationIDs() {
        return HotelReservationIDs;
    }

    public void setTotal(Total Total) {
        this.Total = Total;
    }

    public Total getTotal() {
        return Total;
    }

}
