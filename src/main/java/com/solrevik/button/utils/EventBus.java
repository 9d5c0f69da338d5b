/*
 * Wraps greenrobot's default EventBus so a duplicate registration is logged and skipped, and a
 * failing register is logged as a warning instead of thrown. Registration is synchronized on the
 * bus; unregister is not, and it logs subscribers that are not registered.
 */
package com.solrevik.button.utils;

import com.jaldatro.common.timber.Timber;

public final class EventBus {

	private static final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

	public static void register(Object subscriber) {
		synchronized (bus) {
			if (!bus.isRegistered(subscriber)) {
				try {
					bus.register(subscriber);
				} catch (Throwable t) {
					//subscription has failed
					Timber.w(t);
				}
			} else {
				Timber.d("Already registered: %s", subscriber);
			}
		}
	}

	public static void unregister(Object subscriber) {
		if (bus.isRegistered(subscriber)) {
			bus.unregister(subscriber);
		} else {
			Timber.d("Not registered: %s", subscriber);
		}
	}

	public static void post(Object event){
		bus.post(event);
	}
}
