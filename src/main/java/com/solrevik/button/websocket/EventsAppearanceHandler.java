/*
 * Debounces the arrival of events: each eventAppears restarts a 5-second timer, and when it fires,
 * or markReady is called, the handler persists a ready flag, posts BEEventsEnded and marks itself
 * ready. lockForUpdateState cancels the timer and blocks rescheduling until the ready task runs.
 * getInstance must have received a context before the task runs, since the task reads appContext,
 * and its first call restores the ready flags from preferences.
 */
package com.solrevik.button.websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.EventBus;

public class EventsAppearanceHandler {
    private static final int EVENTS_DELAY = 5000;
    private static final EventsAppearanceHandler instance = new EventsAppearanceHandler();
    private volatile boolean ready;
    private volatile boolean usersReady;
    private volatile boolean locked;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posts BEEventsEnded(true) only on the first transition, because ready is set after posting;
     * it also releases the lock.
     */
    private Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
			PreferencesHelper.getPreferences(appContext).edit().putBoolean("EVENTS_APPEARANCE_HANDLER_READY", true).apply();
            EventBus.getDefault().post(new BEEventsEnded(!ready));
            ready = true;
            locked = false;
        }
    };
	private static Context appContext;

	private EventsAppearanceHandler() {
	}

	/**
	 * Only the first call captures the application context and seeds both ready and usersReady
	 * from the stored flag; later calls ignore the context.
	 */
	public static EventsAppearanceHandler getInstance(Context context) {
		synchronized (EventsAppearanceHandler.class) {
			if (appContext == null) {
				appContext = context.getApplicationContext();
				SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
				instance.usersReady =
						instance.ready = prefs.getBoolean("EVENTS_APPEARANCE_HANDLER_READY", false);
			}
		}
		return instance;
	}

	/**
	 * While locked, eventAppears schedules nothing; only running readyRunnable, through markReady,
	 * clears the lock.
	 */
	void lockForUpdateState() {
        Timber.d("lockForUpdateState");
		locked = true;
		handler.removeCallbacks(readyRunnable);
	}

    public void markReady() {
        Timber.d("markReady");
        if (ready) {
            EventBus.getDefault().post(new BEEventsEnded(false));
        } else {
            handler.removeCallbacks(readyRunnable);
            // Runs synchronously on the caller's thread instead of waiting for the delay.
            readyRunnable.run();
        }
    }

    void markUsersReady() {
        Timber.d("markUsersReady");
		// BEUsersParsed carries true only the first time, before usersReady is set.
		EventBus.getDefault().post(new BEUsersParsed(!usersReady));
        usersReady = true;
    }

	public void eventAppears() {
		if (!ready && !locked) {
			handler.removeCallbacks(readyRunnable);
			// Removing first makes each new event push the deadline 5 seconds past the latest one.
			handler.postDelayed(readyRunnable, EVENTS_DELAY);
		}
	}

	public boolean isReady() {
		return ready;
	}

    public boolean isUsersReady() {
        // Users count as ready once events are ready, even if markUsersReady was never called.
        return ready || usersReady;
    }

    public void loggedIn() {
        eventAppears();
    }

    /**
     * Clears only the in-memory flag; the stored flag and usersReady are kept.
     */
    public void reset() {
        Timber.d("reset");
        ready = false;
    }
}
