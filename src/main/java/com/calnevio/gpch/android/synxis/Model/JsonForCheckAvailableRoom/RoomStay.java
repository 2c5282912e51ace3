/*
 * Groups one property's availability data: the property info, its rate plans, its room types and
 * the room rates that pair a room type code with a rate plan code. Each part is a public field
 * behind plain accessors, and nothing checks that codes in RoomRates match entries in RatePlans or
 * RoomTypes.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

public class RoomStay {
    public BasicPropertyInfo BasicPropertyInfo;
    public RatePlans RatePlans;
    public RoomTypes RoomTypes;
    public RoomRates RoomRates;

    public void setRatePlans(RatePlans RatePlans) {
        this.RatePlans = RatePlans;
    }

    public RatePlans getRatePlans() {
        return this.RatePlans;
    }

    public void setRoomRates(RoomRates RoomRates) {
        this.RoomRates = RoomRates;
    }

    public RoomRates getRoomRates() {
        return this.RoomRates;
    }


    public void setBasicPropertyInfo(BasicPropertyInfo BasicPropertyInfo) {
        this.BasicPropertyInfo = BasicPropertyInfo;
    }

    public BasicPropertyInfo getBasicPropertyInfo() {
        return this.BasicPropertyInfo;
    }

    public void setRoomTypes(RoomTypes RoomTypes) {
        this.RoomTypes = RoomTypes;
    }

    public RoomTypes getRoomTypes() {
        return this.RoomTypes;
    }

}
