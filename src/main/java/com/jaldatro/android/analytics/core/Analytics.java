package com.jaldatro.android.analytics.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.android.analytics.core.events.SignUpEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallEvent;
import com.jaldatro.android.analytics.core.events.voip.VoiceCallFeedbackEvent;
import com.jaldatro.android.analytics.core.filters.AllKitsFilter;
import com.jaldatro.android.analytics.core.filters.Filter;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jaldatro.android.analytics.core.Constants.MINIMUM_SESSION_DURATION;
import static com.jaldatro.android.analytics.core.Constants.SESSION_TIMEOUT;
import static com.jaldatro.android.analytics.core.Constants.USER_ID_MAX_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_KEY_MAX_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_KEY_MIN_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_VALUE_MAX_LENGTH;
import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Class for transmit analytics events dynamically to different analytics kits.
 */
public final class Analytics implements KitGroup, Kit {
    /**
     * Keyed by each kit's runtime class, so one kit per class; getKit() looks kits up by that
     * exact class.
     */
    @NonNull
    private final Map<Class<? extends Kit>, Kit> mKits;
    @NonNull
    private final Filter mFilter;

    /**
     * Volatile so that the double-checked locking in with() publishes a fully built instance to
     * other threads.
     */
    private static volatile Analytics sInstance = null;

    /**
     * Package-private, so instances come from Builder. The session values are pushed to every kit
     * here, before the instance can be published.
     */
    Analytics(@NonNull Map<Class<? extends Kit>, Kit> kits, @NonNull Filter filter
            , long sessionTimeout, long minimumSessionDuration) {
        this.mKits = checkNotNull(kits, "kits");
        this.mFilter = checkNotNull(filter, "filter");

        // This must stay after the mKits assignment, because both setters iterate mKits.
        setSessionTimeoutDuration(sessionTimeout);
        setMinimumSessionDuration(minimumSessionDuration);
    }

    /**
     * Get already initialized instance of {@link Analytics} class,
     * if there is no instance - throws exception.
     * Usually used with {@link #with(Kit...)} method.
     *
     * @return already initialized instance of {@link Analytics} class.
     * @throws java.lang.IllegalStateException if not initialized.
     * @see #with(Kit...)
     */
    public static Analytics getInstance() {
        // Always thrown until one of the with() overloads has stored an instance.
        if (sInstance == null) {
            throw new IllegalStateException("Must Initialize Analytics before using getInstance().");
        }
        return sInstance;
    }

    /**
     * Initialize {@link Analytics} if there is no already initialized instance.
     *
     * @param kits Kits to be used by the {@link Analytics} instance.
     * @return already initialized instance of {@link Analytics} class.
     * @see #getInstance()
     */
    public static Analytics with(@NonNull Kit... kits) {
        // Double-checked locking. Only the first call builds an instance; later calls ignore their
        // kits and return the existing one.
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) {
                    sInstance = new Builder()
                            .kits(kits)
                            .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialize {@link Analytics} if there is no already initialized instance.
     *
     * @param analytics Analytics instance to be initialized.
     * @return already initialized instance of {@link Analytics} class.
     */
    public static Analytics with(@NonNull Analytics analytics) {
        // The argument is stored only if no instance exists yet; otherwise it is ignored and the
        // existing one is returned.
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) {
                    sInstance = analytics;
                }
            }
        }
        return sInstance;
    }

    /**
     * Get concrete analytics kit instance, if it was initialized.
     *
     * @param kitCls Class of analytics kit.
     * @return kit instance or {@code null}.
     * @see #getInstance()
     * @see #getKits()
     */
    @Nullable
    public static Kit getKit(Class<? extends Kit> kitCls) {
        // Needs the exact runtime class of the kit; a superclass or interface gives null. Throws
        // IllegalStateException before initialization.
        return getInstance().mKits.get(kitCls);
    }

    /**
     * Only writes the requested value to the debug log.
     */
    public void setLogEnabled(boolean logEnabled) {
        // Changes no kit and no filter state.
        Timber.d("setLogEnabled(%b)", logEnabled);
    }

    @Override
    @NonNull
    public Collection<? extends Kit> getKits() {
        // A view of the map's values, not a copy.
        return mKits.values();
    }

    @Override
    public void logClickEvent(@NonNull ClickEvent clickEvent) {
        checkNotNull(clickEvent);

        // The filter picks which kit classes receive this event. Every class it returns must be a
        // key in mKits.
        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(clickEvent);
        // An empty set means no kit receives the event.
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logClickEvent(clickEvent);
        }
    }

    @Override
    public void logScreenEvent(@NonNull ScreenEvent screenEvent) {
        checkNotNull(screenEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(screenEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logScreenEvent(screenEvent);
        }
    }

    @Override
    public void logPurchaseEvent(@NonNull PurchaseEvent purchaseEvent) {
        checkNotNull(purchaseEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(purchaseEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logPurchaseEvent(purchaseEvent);
        }
    }

    @Override
    public void logLoginEvent() {
        // A login carries no event object, so the filter has a separate method for it.
        Set<Class<? extends Kit>> kits = mFilter.kitsForLoginEvent();
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logLoginEvent();
        }
    }

    @Override
    public void logSignUpEvent(@NonNull SignUpEvent signUpEvent) {
        checkNotNull(signUpEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(signUpEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logSignUpEvent(signUpEvent);
        }
    }

    @Override
    public void logVoiceCallEvent(@NonNull VoiceCallEvent voiceCallEvent) {
        checkNotNull(voiceCallEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(voiceCallEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logVoiceCallEvent(voiceCallEvent);
        }
    }

    @Override
    public void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent voiceCallFeedbackEvent) {
        checkNotNull(voiceCallFeedbackEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(voiceCallFeedbackEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logVoiceCallFeedbackEvent(voiceCallFeedbackEvent);
        }
    }

    @Override
    public void logSelectContentEvent(@NonNull SelectContentEvent analyticsEvent) {
        checkNotNull(analyticsEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(analyticsEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logSelectContentEvent(analyticsEvent);
        }
    }

    @Override
    public void logCmsEvent(@NonNull CmsEvent analyticsEvent) {
        checkNotNull(analyticsEvent);

        Set<Class<? extends Kit>> kits = mFilter.kitsForEvent(analyticsEvent);
        if (kits.isEmpty()) return;
        for (Class<? extends Kit> kit : kits) {
            mKits.get(kit).logCmsEvent(analyticsEvent);
        }
    }

    @Override
    public void setUserId(@Nullable @Size(max = USER_ID_MAX_LENGTH) String id) {
        // User and device properties skip the filter and always go to every kit.
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setUserId(id);
        }
    }

    @Override
    public void setUserProperty(@Size(max = USER_PROPERTY_KEY_MAX_LENGTH
            , min = USER_PROPERTY_KEY_MIN_LENGTH) @NonNull String key
            , @Nullable @Size(max = USER_PROPERTY_VALUE_MAX_LENGTH) String value) {
        checkNotNull(key, "key");
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setUserProperty(key, value);
        }
    }

    @Override
    public void setUserAge(int age) {
    }

    @Override
    public void setUserGender(@NonNull Gender gender) {
        checkNotNull(gender);
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setUserGender(gender);
        }
    }

    @Override
    public void setAppVersion(@NonNull String appVersion) {
        checkNotNull(appVersion);
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setAppVersion(appVersion);
        }
    }

    /**
     * A null model is passed to the kits unchanged.
     */
    @Override
    public void setDeviceModel(@Nullable String model) {
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setDeviceModel(model);
        }
    }

    @Override
    public void setOSVersion(@NonNull String version) {
        checkNotNull(version);
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setOSVersion(version);
        }
    }

    @Override
    public void setUserLanguage(@NonNull String language) {
        checkNotNull(language);
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setUserLanguage(language);
        }
    }

    /**
     * The value is not checked; each kit receives it as given.
     */
    @Override
    public void setMinimumSessionDuration(long milliseconds) {
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setMinimumSessionDuration(milliseconds);
        }
    }

    @Override
    public void setSessionTimeoutDuration(long milliseconds) {
        if (mKits.isEmpty()) return;
        for (Kit kit : mKits.values()) {
            kit.setSessionTimeoutDuration(milliseconds);
        }
    }

    /**
     * Builder class for {@link Analytics}.
     */
    public static class Builder {
        /**
         * Null means kits() was never called; build() then uses an empty list.
         */
        @Nullable
        private Kit[] mKits;
        @Nullable
        private Filter mFilter;

        /**
         * Defaults from Constants, used unless sessionTimeout() or minimumSessionDuration() is
         * called.
         */
        private long mSessionTimeout = SESSION_TIMEOUT;
        private long mMinimumSessionDuration = MINIMUM_SESSION_DURATION;

        public Builder() {
        }

        /**
         * Compose kits list to a kits map with key - kit class and value - kit.
         *
         * @param kits Kits list.
         * @return Map of kits.
         */
        private static Map<Class<? extends Kit>, Kit> getKitMap(@NonNull Collection<? extends Kit> kits) {
            // put() replaces earlier entries, so of two kits with the same class only the later
            // one stays.
            Map<Class<? extends Kit>, Kit> kitMap = new HashMap<>(kits.size());
            for (Kit kit : kits) {
                kitMap.put(kit.getClass(), kit);
            }
            return kitMap;
        }

        /**
         * Sets {@link Kit} which will be initialized with {@link Analytics}.
         *
         * @param kits Kits to be used.
         * @return builder instance.
         * @throws java.lang.IllegalStateException if invoked more than one time.
         */
        public Builder kits(@NonNull Kit... kits) {
            checkNotNull(kits);
            // Kits can be set once; a second call throws even if it passes the same array.
            if (mKits != null)
                throw new IllegalStateException("Kits already set.");
            mKits = kits;
            return this;
        }

        /**
         * Sets custom {@link Kit} initialization {@link Filter}.
         * If was not set, {@link AllKitsFilter} will be used.
         *
         * @param filter Filter object.
         * @return builder instance.
         * @throws java.lang.IllegalStateException if invoked more than one time.
         */
        public Builder filter(@NonNull Filter filter) {
            checkNotNull(filter);
            if (mFilter != null)
                throw new IllegalStateException("Filter already set.");
            mFilter = filter;
            return this;
        }

        /**
         * Custom value of the session timeout interval, passed to every kit.
         */
        public Builder sessionTimeout(long sessionTimeout) {
            mSessionTimeout = sessionTimeout;
            return this;
        }

        /**
         * Custom value of the minimum session duration, passed to every kit.
         */
        public Builder minimumSessionDuration(long minimumSessionDuration) {
            mMinimumSessionDuration = minimumSessionDuration;
            return this;
        }

        /**
         * Builds {@link Analytics} instance.
         *
         * @return {@link Analytics} object.
         */
        public Analytics build() {
            // The list is backed by the array given to kits(), not copied.
            List<Kit> kits = (mKits == null) ? new ArrayList<Kit>() : Arrays.asList(mKits);
            // The default filter is built from the same list, so the classes it returns match the
            // map keys.
            Filter filter = (mFilter == null) ? new AllKitsFilter(kits) : mFilter;
            return new Analytics(getKitMap(kits), filter, mSessionTimeout, mMinimumSessionDuration);
        }
    }
}
