/*
 * Callback for views that want activity results as they arrive.
 */
package com.jaldatro.veon.sdk.flow;

import android.content.Intent;

public interface ActivityResultReceiver {
	void resultReceived(int requestCode, int resultCode, Intent intent);
}
