/*
 * Immutable purchase record holding a required currency string, a primitive double amount and an
 * optional id. The two-argument constructor is the shortcut for events without an id.
 */
package com.jaldatro.android.analytics.core.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Purchase event object.
 */
public final class PurchaseEvent {

    @NonNull
    private final String mCurrency;

    private final double mValue;

    @Nullable
    private final String mId;

    public PurchaseEvent(@NonNull String currency, double value) {
        this(currency, value, null);
    }

    public PurchaseEvent(@NonNull String currency, double value, @Nullable String id) {
        this.mCurrency = checkNotNull(currency, "currency");
        // The amount is stored as given with no range check, so negative values or NaN are kept.
        this.mValue = value;
        this.mId = id;
    }

    @Nullable
    public String getId() {
        return mId;
    }

    @NonNull
    public String getCurrency() {
        return mCurrency;
    }

    public double getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Currency "EUR" with amount 10 and no id prints mValue=10.0 and mId='null'.
        return "PurchaseEvent{" +
                "mCurrency='" + mCurrency + '\'' +
                ", mValue=" + mValue +
                ", mId='" + mId + '\'' +
                '}';
    }
}
