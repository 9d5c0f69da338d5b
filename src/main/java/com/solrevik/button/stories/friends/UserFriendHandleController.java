/*
 * Singleton that sends friend and unfriend requests to NetworkService and calls back a listener
 * per request when the service replies. Each request with a listener gets a random UUID request
 * code that travels in the intent. The shared resultReceiver reads it from the reply, finds the
 * listener and removes the entry whatever the result. Listeners are held weakly, so one collected
 * before the reply is skipped.
 */
package com.solrevik.button.stories.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.network.services.NetworkService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

public class UserFriendHandleController {
    private static final UserFriendHandleController INSTANCE = new UserFriendHandleController();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by request code; entries come from addListener and leave only when a reply carrying
     * that code arrives.
     */
    private HashMap<String, WeakReference<UserFriendHandleListener>> listeners = new HashMap<>();

    private ResultReceiver resultReceiver = new ResultReceiver(handler) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            // Replies without a bundle or request code are ignored and leave the map untouched.
            String requestCode = null;
            if(bundle != null) {
                requestCode = bundle.getString("REQUEST_CODE");
            }
            if(!TextUtils.isEmpty(requestCode)) {
                WeakReference<UserFriendHandleListener> ref = listeners.get(requestCode);
                if(ref != null) {
                    final UserFriendHandleListener listener = ref.get();
                    if(listener != null) {
                        // The listener is run through DatabaseOperationHelper.handle rather than
                        // directly on the main thread, and onResult is called for any result code.
                        DatabaseOperationHelper.handle(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult();
                            }
                        });
                    }
                }
                listeners.remove(requestCode);
            }
        }
    };

    public static UserFriendHandleController getInstance() {
        return INSTANCE;
    }

    /**
     * Without a listener no request code is attached, so the reply finds nothing to notify.
     */
    public void newIntentFriend(Context context, String[] seqs, UserFriendHandleListener listener) {
        Intent intent = new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("USERS_SEQS", seqs)
                .setAction("UNDELETE_FRIEND");
        if(listener != null) {
            addListener(intent, listener);
        }
        context.startService(intent);
    }

    public void newIntentUnfriend(Context context, String seq, UserFriendHandleListener listener) {
        Intent intent = new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("USER_SEQ", seq)
                .setAction("DELETE_FRIEND");
        if(listener != null) {
            addListener(intent, listener);
        }
        context.startService(intent);
    }

    /**
     * A fresh UUID per call keeps concurrent requests apart, even for the same user.
     */
    private void addListener(Intent intent, UserFriendHandleListener listener) {
        String requestCode = UUID.randomUUID().toString();
        intent.putExtra("REQUEST_CODE", requestCode);
        listeners.put(requestCode, new WeakReference<>(listener));
    }

    public interface UserFriendHandleListener {
        void onResult();
    }

}
