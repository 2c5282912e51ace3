// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on the
// device, which no host here has): a plain renderer on a FrameLayout. Ground overlays and
// markers are image views placed by Web Mercator projection around the camera target; a marker
// view carries its title as content description. Tapping a marker calls the marker-click
// listener and, unless it returns true, shows the info window (a text view with the title);
// tapping that calls the info-window listener; tapping elsewhere closes it and calls the
// map-click listener with the point under the finger.
package com.google.android.gms.maps;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera state (target, zoom, minimum zoom, target bounds) drives toScreen, which maps each drawn
 * item's point to view pixels measured from the view centre. render re-places every item and the
 * open info window whenever the layout or the camera changes. Overlays are resized from metres to
 * pixels on each placement, while markers keep their drawable's intrinsic size. Overlays are
 * inserted below index overlayCount, so markers stay above them.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    /** One drawn thing: an overlay (sized in metres) or a marker (drawn at its picture's size). */
    private static final class Drawn {
        final View view;
        final LatLng at;
        final float widthM, heightM, anchorU, anchorV;

        Drawn(View view, LatLng at, float widthM, float heightM, float anchorU, float anchorV) {
            this.view = view;
            this.at = at;
            this.widthM = widthM;
            this.heightM = heightM;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
        }
    }

    private final FrameLayout view;
    private final List<Drawn> drawn = new ArrayList<>();
    private int overlayCount;
    private TextView infoWindow;
    private Drawn infoWindowOwner;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f, minZoom = 2f;
    private LatLngBounds targetBounds;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                render();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    hideInfoWindow();
                    if (mapClickListener != null) {
                        mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                    }
                }
                // Every touch is consumed and only a lift acts, so the camera never follows drags
                // or pinches, unlike the library map, whose gestures pan and zoom it.
                return true;
            }
        });
    }

    public void clear() {
        view.removeAllViews();
        drawn.clear();
        overlayCount = 0;
        infoWindow = null;
        infoWindowOwner = null;
    }

    public void setContentDescription(String description) {
        view.setContentDescription(description);
    }

    /** A style is accepted when it parses as a JSON array, as the map's style format is. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            return true;
        }
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = Math.max(minZoom, Math.min(21f, update.zoom));
        target = clampTarget(update.target);
        render();
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        zoom = Math.max(zoom, minZoom);
        render();
    }

    /** Nothing is drawn in 3D by this renderer. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
        target = clampTarget(target);
        render();
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        ImageView image = new ImageView(view.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        options.getImage().applyTo(image);
        image.setRotation(options.getBearing());
        Drawn d = new Drawn(image, options.getLocation(), options.getWidth(), options.getHeight(),
                options.getAnchorU(), options.getAnchorV());
        drawn.add(d);
        // Overlays stay beneath every marker.
        view.addView(image, overlayCount++);
        place(d);
        return new GroundOverlay(image);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView image = new ImageView(view.getContext());
        if (options.getIcon() != null) {
            options.getIcon().applyTo(image);
        } else {
            // With no icon the marker shows the platform's my-location drawable, not the library's
            // default red pin.
            image.setImageResource(android.R.drawable.ic_menu_mylocation);
        }
        image.setContentDescription(marker.getTitle());
        final Drawn d = new Drawn(image, marker.getPosition(), 0, 0, 0.5f, 1f);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return only opens the info window here, whereas the library map's
                // default also moves the camera to centre the marker.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker, d);
                }
            }
        });
        drawn.add(d);
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        place(d);
        return marker;
    }

    private void showInfoWindow(final Marker marker, Drawn owner) {
        hideInfoWindow();
        if (marker.getTitle() == null) {
            return;
        }
        infoWindow = new TextView(view.getContext());
        infoWindow.setText(marker.getTitle());
        infoWindow.setBackgroundColor(0xFFFFFFFF);
        infoWindow.setTextColor(0xFF000000);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowOwner = owner;
        view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowOwner = null;
        }
    }

    private LatLng clampTarget(LatLng point) {
        if (targetBounds == null) {
            return point;
        }
        return new LatLng(
                Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, point.latitude)),
                Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, point.longitude)));
    }

    private void render() {
        for (Drawn d : drawn) {
            place(d);
        }
        if (infoWindow != null) {
            float[] p = toScreen(infoWindowOwner.at);
            infoWindow.setX(p[0] - infoWindow.getWidth() / 2f);
            infoWindow.setY(p[1] - infoWindowOwner.view.getHeight() - infoWindow.getHeight());
        }
    }

    private void place(Drawn d) {
        int w, h;
        if (d.widthM > 0) {
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(d.at.latitude)) / worldScale();
            w = (int) Math.round(d.widthM / metresPerPixel);
            h = (int) Math.round(d.heightM / metresPerPixel);
            ViewGroup.LayoutParams lp = d.view.getLayoutParams();
            if (lp == null || lp.width != w || lp.height != h) {
                d.view.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            }
        } else {
            ImageView image = (ImageView) d.view;
            w = image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicWidth();
            h = image.getDrawable() == null ? 0 : image.getDrawable().getIntrinsicHeight();
        }
        float[] p = toScreen(d.at);
        d.view.setPivotX(d.anchorU * w);
        d.view.setPivotY(d.anchorV * h);
        d.view.setX(p[0] - d.anchorU * w);
        d.view.setY(p[1] - d.anchorV * h);
    }

    /** Pixels across the whole world at the current zoom (256 dp tiles). */
    private double worldScale() {
        return 256.0 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private float[] toScreen(LatLng point) {
        double scale = worldScale();
        return new float[]{
                (float) ((mercatorX(point.longitude) - mercatorX(target.longitude)) * scale + view.getWidth() / 2.0),
                (float) ((mercatorY(point.latitude) - mercatorY(target.latitude)) * scale + view.getHeight() / 2.0)};
    }

    private LatLng fromScreen(float x, float y) {
        double scale = worldScale();
        double mx = (x - view.getWidth() / 2.0) / scale + mercatorX(target.longitude);
        double my = (y - view.getHeight() / 2.0) / scale + mercatorY(target.latitude);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360.0 - 180.0);
    }
}
