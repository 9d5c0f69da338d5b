/*
 * Puts a marker on a Google map whose icon is a composite bitmap of a pin, a circular avatar and a
 * name label, and optionally animates the camera to a given position afterwards.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrevik.button.R;

public class GoogleMapHelper
{
    public static void addMarker(Context appContext, Bitmap avatarBitmap, String displayName,
                                 MarkerOptions markerOption, LatLng latLng, GoogleMap map, CameraPosition position) {
        // The pin resource must be a BitmapDrawable; any other drawable type fails this cast.
        BitmapDrawable pin = (BitmapDrawable)ContextCompat.getDrawable(appContext, R.drawable.map_point_bg);
        Bitmap pinBitmap = pin.getBitmap();
        Bitmap bitmap = ImageUtils.createAvatarForMap(appContext, pinBitmap, avatarBitmap, displayName);
        // Anchors horizontally at the centre and vertically at pin height over composite height;
        // for example, a 150 px pin in a 250 px icon gives 0.6.
        markerOption
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(0.5f, (float)pinBitmap.getHeight()/bitmap.getHeight())
                .position(latLng);
        map.addMarker(markerOption);
        // A null position leaves the camera where it is.
        if (position != null)
        {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }
}
