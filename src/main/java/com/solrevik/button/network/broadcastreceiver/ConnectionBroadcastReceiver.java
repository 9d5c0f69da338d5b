package com.solrevik.button.network.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrevik.button.utils.ConnectionState;

/**
 * Здесь мы слушаем широковещательные сообщения о смене состояния сети
 */
public class ConnectionBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every network-change broadcast is passed on; the state holder decides whether anything
		// really changed.
		ConnectionState.getInstance().checkIfStateChanged();
	}
}
