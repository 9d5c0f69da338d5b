/*
 * Describes the error screen for a failed offer confirmation: analytics screen ids, the general
 * error text and an optional message passed in at construction, with no sub-message, button text
 * or follow-up key.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.error;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersErrorKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class OfferConfirmErrorKey extends OffersErrorKey
{
    /**
     * Must equal the field name, because the parcel wrapper reads and writes mMessage by that
     * name.
     */
    private static final String MESSAGE = "mMessage";

    @Nullable
    private final String mMessage;

    @ParcelConstructor
    public OfferConfirmErrorKey(@ParcelProperty(MESSAGE) @Nullable final String message)
    {
        mMessage = message;
    }

    @Override
    public int getScreenId()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_error_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_error_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_error_name;
    }

    @Override
    public int getMessageRes()
    {
        return R.string.widget_overlay_error_general_error;
    }

    @Nullable
    @Override
    public String getMessage()
    {
        return mMessage;
    }

    @Override
    public int getSubMessageRes()
    {
        // Returns 0 in place of a resource id, as getButtonMessageRes below also does, and
        // getOkKey returns null.
        return 0;
    }

    @Override
    public int getButtonMessageRes()
    {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey()
    {
        return null;
    }
}
