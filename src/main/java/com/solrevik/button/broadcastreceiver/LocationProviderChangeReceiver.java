package com.solrevik.button.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrevik.button.location.LocationManager;

/**
 * This broadcast receiver is used to receive broadcasts related to location provider changes
 */
public class LocationProviderChangeReceiver extends BroadcastReceiver
{
    /**
     * Called when a location provider change is broadcast; lets the LocationManager
     * update its location mode.
     */
    @SuppressWarnings("RefusedBind")
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager.getInstance(context).updateLocationMode();
    }
}
