/*
 * Stand-in for Google Maps (play-services-maps: the served 17.0.0 is built on androidx, so its
 * SupportMapFragment is no support-library Fragment and cannot be cast from the support
 * FragmentManager the callers use; 15.x and 16.x are not served). Written from the project's callers.
 * There is no map service here: the map records markers and camera moves and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}: keeps its markers and camera position. Moving to
 * bounds centres the camera on them.
 */
public final class GoogleMap {
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Position is required.");
        }
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    private void apply(CameraUpdate update) {
        if (update.mPosition != null) {
            mCameraPosition = update.mPosition;
        } else {
            LatLngBounds bounds = update.mBounds;
            float zoom = mCameraPosition != null ? mCameraPosition.zoom : 0f;
            mCameraPosition = new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
        }
    }
}
