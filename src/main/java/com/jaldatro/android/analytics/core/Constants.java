package com.jaldatro.android.analytics.core;

import java.util.concurrent.TimeUnit;

public final class Constants {
    private Constants() {
    }

    /**
     * Max length of user id which could be provided to analytics service.
     */
    public static final long USER_ID_MAX_LENGTH = 36;

    /**
     * Max length of user property key which could be provided to analytics service.
     */
    public static final long USER_PROPERTY_KEY_MAX_LENGTH = 24;

    /**
     * A property key needs at least one character.
     */
    public static final long USER_PROPERTY_KEY_MIN_LENGTH = 1;

    /**
     * Max length of user property value which could be provided to analytics service.
     */
    public static final long USER_PROPERTY_VALUE_MAX_LENGTH = 36;

    /**
     * Max length of parameter name which could be provided to analytics service.
     */
    public static final long NAME_MAX_LENGTH = 32;

    /**
     * Minimum numbers of character that can be transferred to Analytics service.
     */
    public static final long NAME_MIN_LENGTH = 1;

    /**
     * 20 seconds, i.e. 20000 milliseconds.
     */
    public static final long MINIMUM_SESSION_DURATION = TimeUnit.SECONDS.toMillis(20);
    public static final long SESSION_TIMEOUT = TimeUnit.SECONDS.toMicros(1);
}
