package com.solrevik.button.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.CompoundButton;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

/**
 * Shares the device location with the messaging server while the app is in the foreground and the
 * user has location sharing on (preference LOCATION_ENABLED). Each fix that moved at least
 * MIN_DISTANCE_METERS from the last one sent goes to the server as a user info update.
 */
public class LocationManager implements LocationListener {

    /** Request code of the location permission request; the fragments handle its result. */
    public static final int REQUEST_LOCATION_PERMISSION = 123;
    /** Request code of the location settings screen; the fragments handle its result. */
    public static final int REQUEST_LOCATION_SETTINGS = 777;

    private static final long MIN_TIME_MILLIS = 60 * 1000;
    private static final float MIN_DISTANCE_METERS = 100;

    private static LocationManager instance;

    private final Context appContext;
    private final android.location.LocationManager systemManager;
    private final SharedPreferences preferences;

    private boolean connected;
    private boolean listening;
    private Location lastSentLocation;

    private LocationManager(Context context) {
        appContext = context.getApplicationContext();
        systemManager = (android.location.LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        preferences = PreferencesHelper.getPreferences(appContext);
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    /** Starts following the location (app in foreground); updates flow only while sharing is on. */
    public synchronized void connect() {
        connected = true;
        updateLocationSettings();
    }

    public synchronized void disconnect() {
        connected = false;
        stopUpdates();
    }

    /** The next fix is sent even if the device has not moved. */
    public synchronized void resetLastLocation() {
        lastSentLocation = null;
    }

    /**
     * Turns location sharing on or off on the server; the receiver gets result code 1 when the
     * server accepted it. Turning it on sends the last known location with it.
     */
    public void setUserLocationEnabled(boolean enabled, ResultReceiver resultReceiver) {
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction(NetworkService.UPDATE_USER_INFO_ACTION)
                .putExtra(NetworkService.RESULT_RECEIVER, resultReceiver)
                .putExtra(NetworkService.EXTRA_USER_LOCATION_ON, enabled);
        Location location = enabled ? getLastKnownLocation() : null;
        if (location != null) {
            intent.putExtra(NetworkService.EXTRA_USER_LOCATION, new double[] {location.getLongitude(), location.getLatitude()});
        }
        appContext.startService(intent);
    }

    public boolean isAnyLocationPermissionGranted() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isLocationServiceEnabled() {
        return systemManager != null
                && (systemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || systemManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True when location may be shared now. Otherwise the switch is turned back off and the user is
     * asked: for the permission (result REQUEST_LOCATION_PERMISSION to the fragment) or, with the
     * permission given, to enable location in the settings (REQUEST_LOCATION_SETTINGS).
     */
    public boolean isLocationAllowed(BaseFragment fragment, CompoundButton switcher) {
        if (isAnyLocationPermissionGranted() && isLocationServiceEnabled()) {
            return true;
        }
        switcher.setChecked(false);
        if (!isAnyLocationPermissionGranted()) {
            fragment.requestPermissionsChecked(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        } else if (fragment.isAdded()) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
        return false;
    }

    /** A location provider was turned on or off. */
    public synchronized void updateLocationMode() {
        stopUpdates();
        updateLocationSettings();
    }

    /**
     * Follows the location while connected with sharing on, the permission given and a provider
     * enabled; stops otherwise.
     */
    public synchronized void updateLocationSettings() {
        boolean shouldListen = connected && preferences.getBoolean(PreferencesHelper.LOCATION_ENABLED, false)
                && isAnyLocationPermissionGranted() && isLocationServiceEnabled();
        if (shouldListen && !listening) {
            startUpdates();
        } else if (!shouldListen && listening) {
            stopUpdates();
        }
    }

    @SuppressLint("MissingPermission")
    private void startUpdates() {
        try {
            for (String provider : systemManager.getProviders(true)) {
                if (!android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    systemManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, this, Looper.getMainLooper());
                }
            }
            listening = true;
        } catch (SecurityException e) {
            Timber.e(e);
        }
    }

    private void stopUpdates() {
        if (listening) {
            systemManager.removeUpdates(this);
            listening = false;
        }
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        if (systemManager == null || !isAnyLocationPermissionGranted()) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : systemManager.getProviders(true)) {
                Location location = systemManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Timber.e(e);
        }
        return best;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (location == null || (lastSentLocation != null && lastSentLocation.distanceTo(location) < MIN_DISTANCE_METERS)) {
            return;
        }
        lastSentLocation = location;
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction(NetworkService.UPDATE_USER_INFO_ACTION)
                .putExtra(NetworkService.EXTRA_USER_LOCATION, new double[] {location.getLongitude(), location.getLatitude()});
        appContext.startService(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        updateLocationMode();
    }

    @Override
    public void onProviderDisabled(String provider) {
        updateLocationMode();
    }
}
