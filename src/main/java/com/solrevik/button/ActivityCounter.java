/*
 * Tracks how many activities are started and whether a call is active, and after each change tells
 * the ServiceHelper whether the app is in the foreground or the background. Starts and stops of
 * activities raise and lower the count. The last decrement waits 2000 ms on a main-looper Handler,
 * and a start that arrives in that window cancels it instead of counting.
 */
package com.solrevik.button;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ActivityCounter {

    /**
     * Message code for the delayed decrement, so incActivities can find it and cancel it.
     */
    private static final int DEC_MSG = 5000;
    private static final int DEC_DELAY = 2000;

    private final Handler handler;
    private int activitiesNum;
    private boolean callIsActive;

    private ServiceHelper serviceHelper;


    public ActivityCounter() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message, whatever its code, does one real decrement.
                doDecActivities();
            }
        };
    }

    public void setServiceHelper(ServiceHelper serviceHelper) {
        this.serviceHelper = serviceHelper;
    }

    public void incActivities() {
        // A pending delayed decrement is cancelled instead of incrementing the counter
        if (handler.hasMessages(DEC_MSG)) {
            handler.removeMessages(DEC_MSG);
        } else {
            ++activitiesNum;
            checkCurrentState();
        }
    }

    public void decActivities() {
        // The last decrement is delayed so that switching between activities
        // does not go to the background state
        if (activitiesNum > 1) {
            doDecActivities();
        } else {
            // Example: one activity is started, so the count is 1. It stops and a message is
            // queued. A second activity starts 500 ms later, so the message is removed, the count
            // stays 1 and onBackground is never called.
            handler.sendEmptyMessageDelayed(DEC_MSG, DEC_DELAY);
        }
    }

    public void doDecActivities() {
        --activitiesNum;
        checkCurrentState();
    }

    public void setCallIsActive(boolean callIsActive) {
        this.callIsActive = callIsActive;
        checkCurrentState();
    }

    public int getActivitiesCount() {
        return activitiesNum;
    }

    public void checkCurrentState() {
        if (serviceHelper != null) {
            // The <= also sends a count that has gone below zero to the background.
            if (!callIsActive && activitiesNum <= 0) {
                serviceHelper.onBackground();
            } else {
                serviceHelper.onForeground();
            }
        }
    }
}
