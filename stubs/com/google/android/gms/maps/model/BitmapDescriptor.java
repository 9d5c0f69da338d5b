/*
 * Stand-in for Google Maps (play-services-maps: the served 17.0.0 is built on androidx, so its
 * SupportMapFragment is no support-library Fragment and cannot be cast from the support
 * FragmentManager the callers use; 15.x and 16.x are not served). Written from the project's callers.
 * There is no map service here: the map records markers and camera moves and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The image of a marker.
 */
public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
