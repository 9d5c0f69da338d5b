/*
 * Describes the error screen shown when deactivating a service fails. It supplies the
 * subscriptions scope, string resource ids for the screen and its texts, and an optional message.
 * Parceler carries it through the DeactivationFailedKey$$Parcelable wrapper.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class DeactivationFailedKey extends BaseErrorKey {

    /**
     * Property name that binds the constructor argument to the mMessage field; the parcel wrapper
     * also reads the field by this same name.
     */
    private static final String MESSAGE = "mMessage";

    private final String mMessage;

    @ParcelConstructor
    public DeactivationFailedKey(@ParcelProperty(MESSAGE) @Nullable final String message) {
        mMessage = message;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SUBSCRIPTIONS;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.selfcare_subscriptions_services_deactivate_error_title;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.selfcare_subscriptions_services_deactivate_error_message;
    }

    @Override
    public int getButtonMessageRes() {
        // Returns 0 rather than a string resource id, so this key names no button text.
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }

    @Nullable
    @Override
    public String getMessage() {
        // Returns the free-text message given to the constructor, which may be null; after a
        // parcel round trip it is the value the wrapper wrote.
        return mMessage;
    }
}
