/*
 * Provides one shared ResultReceiver bound to the main looper; it does not override
 * onReceiveResult, so results sent to it are ignored.
 */
package com.solrevik.button.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

public class EmptyResultReceiver extends ResultReceiver {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	public static final ResultReceiver INSTANCE = new EmptyResultReceiver(handler);

	private EmptyResultReceiver(Handler handler) {
		super(handler);
	}

}
