/*
 * Represents an event as a required Type plus an optional Payload, which wraps one non-null value
 * of any type; each field is set once in a constructor and only read afterwards.
 */
package ru.brivarix.feed_sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Model for events which comes from SDK UI to main application
 */
@SuppressWarnings("WeakerAccess")
public class SdkEvent {
    @NonNull
    private final Type type;
    @Nullable
    private final Payload payload;

    public SdkEvent(@NonNull Type type) {
        // Delegates with a null payload, so getPayload returns null for events built this way.
        this(type, null);
    }

    public SdkEvent(@NonNull Type type, @Nullable Payload payload) {
        this.type = type;
        this.payload = payload;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Nullable
    public Payload getPayload() {
        return payload;
    }

    public enum Type {
        OFFER_ADDED_TO_FAVORITES,
        OFFER_REMOVED_FROM_FAVORITES,
        SUBSCRIBED_ON_CHANNEL,
        UNSUBSCRIBED_FROM_CHANNEL,
        FEEDBACK_SENT
    }

    /**
     * SdkEvent holds Payload as a raw type, so callers must cast getValue themselves.
     */
    public static class Payload<T> {
        @NonNull
        private T value;

        public Payload(@NonNull T value) {
            this.value = value;
        }

        @NonNull
        public T getValue() {
            return value;
        }
    }
}
