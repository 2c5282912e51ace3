/*
 * Describes one room type: its code, unit count, description, extension flag, additional details
 * and occupancy. Fields are public and the accessors only store or return them, with no
 * validation.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RoomType {
    public RoomDescription RoomDescription;
    /**
     * This is the package's own TPA_Extensions with its boolean flag, not the SecTax type used by
     * Rate.
     */
    public TPA_Extensions TPA_Extensions;
    public AdditionalDetails AdditionalDetails;
    public String RoomTypeCode;
    /**
     * Primitive int, so a count that was never set reads as 0.
     */
    public int NumberOfUnits;
    public Occupancy Occupancy;

    public void setNumberOfUnits(int NumberOfUnits) {
        this.NumberOfUnits = NumberOfUnits;
    }

    public int getNumberOfUnits() {
        return this.NumberOfUnits;
    }

    public void setRoomDescription(RoomDescription RoomDescription) {
        this.RoomDescription = RoomDescription;
    }

    public RoomDescription getRoomDescription() {
        return this.RoomDescription;
    }

    public void setTPA_Extensions(TPA_Extensions TPA_Extensions) {
        this.TPA_Extensions = TPA_Extensions;
    }

    public TPA_Extensions getTPA_Extensions() {
        return this.TPA_Extensions;
    }

    public void setAdditionalDetails(AdditionalDetails AdditionalDetails) {
        this.AdditionalDetails = AdditionalDetails;
    }

    public AdditionalDetails getAdditionalDetails() {
        return this.AdditionalDetails;
    }

    public void setRoomTypeCode(String RoomTypeCode) {
        this.RoomTypeCode = RoomTypeCode;
    }

    public String getRoomTypeCode() {
        return this.RoomTypeCode;
    }

}
