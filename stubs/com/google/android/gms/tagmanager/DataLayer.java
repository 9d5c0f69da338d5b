/*
 * Stand-in for Tag Manager's DataLayer (play-services-tagmanager, not served by the registry).
 * Written from the project's callers. Tag Manager is a service that is not rebuilt: pushed values
 * are kept here and fire no tags.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values pushed by the app. A pushed null removes the key.
 */
public class DataLayer {
    private final Map<String, Object> mModel = new HashMap<>();
    private final List<Map<String, Object>> mPushed = new ArrayList<>();

    DataLayer() {
    }

    /**
     * A map of alternating keys and values: mapOf("a", 1, "b", 2).
     */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (!(keysAndValues[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + keysAndValues[i]);
            }
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void push(Map<String, Object> update) {
        mPushed.add(new HashMap<>(update));
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            if (entry.getValue() == null) {
                mModel.remove(entry.getKey());
            } else {
                mModel.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The current value of the key, or null.
     */
    public synchronized Object get(String key) {
        return mModel.get(key);
    }

    /**
     * The maps pushed so far, oldest first.
     */
    public synchronized List<Map<String, Object>> getPushed() {
        return new ArrayList<>(mPushed);
    }
}
