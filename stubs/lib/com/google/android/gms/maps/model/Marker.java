// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services on the device):
// a marker the stand-in GoogleMap has drawn. Two markers are equal only when they are the same.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
