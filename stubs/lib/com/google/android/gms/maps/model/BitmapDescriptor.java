// Stand-in for Google Maps' BitmapDescriptor (play-services-maps needs Google Play services on
// the device): the drawable resource a marker or ground overlay shows.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Used by the stand-in GoogleMap to draw the picture. */
    public void applyTo(ImageView view) {
        view.setImageResource(resourceId);
    }
}
