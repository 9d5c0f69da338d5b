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

import static com.jaldatro.android.analytics.core.Constants.USER_ID_MAX_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_KEY_MAX_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_KEY_MIN_LENGTH;
import static com.jaldatro.android.analytics.core.Constants.USER_PROPERTY_VALUE_MAX_LENGTH;

/**
 * Interface for analytics that should be implemented by Kit.
 * You should add it to {@link Analytics} via {@link Analytics.Builder#kits(Kit...)} for use it.
 */
public interface Kit {

    //region Events
    /**
     * Called to log click events
     *
     * @param clickEvent the event being logged
     */
    void logClickEvent(@NonNull ClickEvent clickEvent);

    /**
     * Called to log screen events
     *
     * @param screenEvent the screen being logged
     */
    void logScreenEvent(@NonNull ScreenEvent screenEvent);

    /**
     * Analytics calls this only on the kits its filter selects for the purchase event.
     */
    void logPurchaseEvent(@NonNull PurchaseEvent purchaseEvent);

    /**
     * Called to log login events
     */
    void logLoginEvent();

    /**
     * Called only when the filter selects this kit for the sign-up event.
     */
    void logSignUpEvent(@NonNull SignUpEvent signUpEvent);

    /**
     * Called only when the filter selects this kit for the voice call event.
     */
    void logVoiceCallEvent(@NonNull VoiceCallEvent voiceCallEvent);

    /**
     * Called only when the filter selects this kit for the feedback event.
     */
    void logVoiceCallFeedbackEvent(@NonNull VoiceCallFeedbackEvent voiceCallFeedbackEvent);

    /**
     * Called only when the filter selects this kit for the select-content event.
     */
    void logSelectContentEvent(@NonNull SelectContentEvent selectContentEvent);

    /**
     * Called only when the filter selects this kit for the CMS event.
     */
    void logCmsEvent(@NonNull CmsEvent cmsEvent);
    //endregion

    //region User Properties

    /**
     * Sets the user ID property.
     * The user ID property associates all of the user's actions and behavior with a single id
     * that is not personally identifiable.
     * You can clear the user ID by setting the value to null.
     *
     * @param id The user ID string value representing a user.
     */
    void setUserId(@Nullable @Size(max = USER_ID_MAX_LENGTH) String id);

    /**
     * Set user property.
     * You can clear the userProperty by setting the value to null.
     *
     * @param key   Key of the property.
     * @param value Value of the property.
     */
    void setUserProperty(@Size(max = USER_PROPERTY_KEY_MAX_LENGTH
            , min = USER_PROPERTY_KEY_MIN_LENGTH) @NonNull String key
            , @Nullable @Size(max = USER_PROPERTY_VALUE_MAX_LENGTH) String value);

    /**
     * Sets the user's age property.
     *
     * @param age Age of the user.
     */
    void setUserAge(int age);

    /**
     * Sets the user's gender property.
     *
     * @param gender Gender constant.
     */
    void setUserGender(@NonNull Gender gender);
    //endregion

    void setAppVersion(@NonNull String appVersion);

    /**
     * Analytics forwards a null model unchanged, so implementations must accept null.
     */
    void setDeviceModel(@Nullable String model);

    void setOSVersion(@NonNull String version);

    /**
     * Set user language of the app.
     */
    void setUserLanguage(@NonNull String language);

    /**
     * Value in milliseconds. Analytics calls this from its constructor with the builder's value,
     * before any event is logged.
     */
    void setMinimumSessionDuration(long milliseconds);

    /**
     * Value in milliseconds. Also called from the Analytics constructor, right before
     * setMinimumSessionDuration().
     */
    void setSessionTimeoutDuration(long milliseconds);
}
