package com.calnevio.gpch.android.Utill;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * One room on the floor-plan map: its number, its position from RN, and the marker drawn for it
 * (null until the room is shown as free).
 */
public class mapMarkerModel {

    public String roomNum;
    public LatLng roomPosition;
    public Marker roomMarker;

    public mapMarkerModel(String roomNum, LatLng roomPosition, Marker roomMarker) {
        this.roomNum = roomNum;
        this.roomPosition = roomPosition;
        this.roomMarker = roomMarker;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public LatLng getRoomPosition() {
        return roomPosition;
    }

    public Marker getRoomMarker() {
        return roomMarker;
    }

    public void setRoomMarker(Marker roomMarker) {
        this.roomMarker = roomMarker;
    }
}
