// Stand-in for Google Maps' GroundOverlay (play-services-maps needs Google Play services on the
// device): the drawn overlay; its transparency is the view's alpha turned round.
package com.google.android.gms.maps.model;

import android.view.View;

public final class GroundOverlay {
    private final View view;

    public GroundOverlay(View view) {
        this.view = view;
    }

    public void setTransparency(float transparency) {
        if (transparency < 0f || transparency > 1f) {
            throw new IllegalArgumentException("Transparency must be in the range [0..1]");
        }
        view.setAlpha(1f - transparency);
    }
}
