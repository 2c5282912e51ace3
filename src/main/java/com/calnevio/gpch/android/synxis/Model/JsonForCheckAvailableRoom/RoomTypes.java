/*
 * Wraps a list of RoomType entries; the setter keeps the caller's list reference rather than a
 * copy.
 */
package com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom;

import java.util.List;

public class RoomTypes {
    public List<RoomType> RoomType;


    public void setRoomType(List<RoomType> RoomType) {
        this.RoomType = RoomType;
    }

    public List<RoomType> getRoomType() {
        return this.RoomType;
    }
}
