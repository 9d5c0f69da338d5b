/*
 * Stand-in for simple-stack's KeyContextWrapper (com.zhuinden:simple-stack, not served by the
 * registry). Written from the project's callers.
 */
package com.zhuinden.simplestack;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

/**
 * The context of a screen's views: it holds the screen's key, and its layout inflater hands this
 * context on to the views it inflates.
 */
public class KeyContextWrapper extends ContextWrapper {
    private static final String TAG = "simplestack.KeyContextWrapper.key";

    private final Object mKey;
    private LayoutInflater mLayoutInflater;

    public KeyContextWrapper(@NonNull Context base, @NonNull Object key) {
        super(base);
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        mKey = key;
    }

    @Override
    public Object getSystemService(String name) {
        if (TAG.equals(name)) {
            return mKey;
        }
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mLayoutInflater == null) {
                mLayoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    /**
     * The key of the screen whose views use this context (or a context wrapping it).
     *
     * @throws IllegalArgumentException when the context belongs to no screen
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> T getKey(@NonNull Context context) {
        Object key = context.getSystemService(TAG);
        if (key == null) {
            throw new IllegalArgumentException("The context holds no key: " + context);
        }
        return (T) key;
    }
}
