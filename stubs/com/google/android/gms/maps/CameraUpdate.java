/*
 * Stand-in for Google Maps (play-services-maps: the served 17.0.0 is built on androidx, so its
 * SupportMapFragment is no support-library Fragment and cannot be cast from the support
 * FragmentManager the callers use; 15.x and 16.x are not served). Written from the project's callers.
 * There is no map service here: the map records markers and camera moves and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: to a position, or to fit bounds with a padding in pixels.
 */
public final class CameraUpdate {
    final CameraPosition mPosition;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        mPosition = position;
        mBounds = bounds;
        mPadding = padding;
    }
}
