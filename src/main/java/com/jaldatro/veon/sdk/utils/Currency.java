/*
 * Maps a fixed set of currency codes to shared Currency objects, each holding a display symbol.
 * The static table is filled once when the class loads. getInstance looks a code up in it and
 * throws for any code not listed, so callers only ever receive registered instances.
 * getCurrencySymbol returns the stored symbol, falling back to java.util.Currency for the code
 * when none was stored.
 */
package com.jaldatro.veon.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.timber.Timber;

import java.util.HashMap;
import java.util.Map;

public final class Currency {
    /**
     * Registry of the only instances, keyed by currency code; the static block fills it and the
     * methods afterwards only read it.
     */
    private static final Map<String, Currency> INSTANCES = new HashMap<>();

    static {
        INSTANCES.put("EUR", new Currency("EUR", "€"));
        INSTANCES.put("USD", new Currency("USD", "$"));
        INSTANCES.put("RUB", new Currency("RUB", "₽"));
        INSTANCES.put("GEL", new Currency("GEL", "₾"));
        INSTANCES.put("UAH", new Currency("UAH", "₴"));
        INSTANCES.put("PKR", new Currency("PKR", "₨"));
        INSTANCES.put("KZT", new Currency("KZT", "\u1083\u1074"));
        INSTANCES.put("AMD", new Currency("AMD", "֏"));
        INSTANCES.put("KGS", new Currency("KGS", "\u1083\u1074"));
        INSTANCES.put("TJS", new Currency("TJS", "сом"));
        INSTANCES.put("UZS", new Currency("UZS", "лв"));
        INSTANCES.put("BDT", new Currency("BDT", "৳"));
        INSTANCES.put("DZD", new Currency("DZD", "د.ج"));
    }

    @NonNull
    private final String mCurrencyCode;
    /**
     * Null would make getCurrencySymbol ask java.util.Currency at read time; every entry in the
     * static table supplies a non-null symbol.
     */
    @Nullable
    private final String mCurrencySymbol;

    private Currency(@NonNull String currencyCode, @Nullable String currencySymbol) {
        mCurrencyCode = currencyCode;
        mCurrencySymbol = currencySymbol;
    }

    /**
     * A null code or an unlisted code both miss the map, since HashMap.get accepts a null key.
     * Either way the failure is logged and an IllegalArgumentException is thrown, so the method
     * returns a registered instance or throws, never null.
     */
    public static Currency getInstance(@Nullable String currencyCode) {
        Currency currency = INSTANCES.get(currencyCode);
        if (currency == null) {
            String message = String.format("Not supported currency code: %s", currencyCode);
            Timber.e(message);
            throw new IllegalArgumentException(message);
        }

        return currency;
    }

    @NonNull
    public String getCurrencySymbol() {
        // The fallback goes through java.util.Currency, which resolves the symbol for the default
        // locale.
        return mCurrencySymbol == null ? java.util.Currency.getInstance(mCurrencyCode).getSymbol() : mCurrencySymbol;
    }

    @NonNull
    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
