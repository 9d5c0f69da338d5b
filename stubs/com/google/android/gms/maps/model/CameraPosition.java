/*
 * Stand-in for Google Maps (play-services-maps: the served 17.0.0 is built on androidx, so its
 * SupportMapFragment is no support-library Fragment and cannot be cast from the support
 * FragmentManager the callers use; 15.x and 16.x are not served). Written from the project's callers.
 * There is no map service here: the map records markers and camera moves and draws nothing.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: target, zoom level, tilt and bearing in degrees.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new IllegalArgumentException("null camera target");
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
