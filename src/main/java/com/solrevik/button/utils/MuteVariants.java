/*
 * Loads the mute option labels and their integer values from string and integer array resources
 * once, keeps them in a lazily created singleton, and exposes five view ids beside them.
 */
package com.solrevik.button.utils;

import android.content.Context;

import com.solrevik.button.R;

public final class MuteVariants {

    private static MuteVariants instance;

    /**
     * A public array, so callers can change its elements for everyone.
     */
    public static final int[] IDS = {
            R.id.mute_one_hour,
            R.id.mute_one_day,
            R.id.mute_one_week,
            R.id.mute_until_unmute,
            R.id.unmute
    };

    private final String[] muteVariants;
    private final int[] muteTimeVariants;

    private MuteVariants(Context context) {
        muteVariants = context.getResources().getStringArray(R.array.mute_time_variants);
        muteTimeVariants = context.getResources().getIntArray(R.array.mute_time_variants_int);
    }

    /**
     * Only the first context is used, and later contexts are ignored; the getters return the held
     * arrays themselves, so a change made by one caller is seen by all others.
     */
    public static MuteVariants get(Context context) {
        if (instance == null) {
            instance = new MuteVariants(context);
        }
        return instance;
    }

    public int[] getMuteTimeVariants() {
        return muteTimeVariants;
    }

    public String[] getMuteVariants() {
        return muteVariants;
    }
}
