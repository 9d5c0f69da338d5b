/*
 * Navigation key for the offer description screen. It carries the offer id and a read-only flag
 * and supplies the layout plus the screen id, component and name strings. It is made parcelable
 * through Parceler.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class OfferDetailsKey extends OffersScopeKey {
    /**
     * These constants equal the field names, so Parceler matches the constructor parameters to the
     * fields it reads reflectively.
     */
    private static final String OFFER_ID = "mOfferId";
    private static final String READY_ONLY = "mReadyOnly";

    @NonNull
    private final String mOfferId;
    private final boolean mReadyOnly;

    @ParcelConstructor
    public OfferDetailsKey(@NonNull @ParcelProperty(OFFER_ID) final String offerId,
                           @ParcelProperty(READY_ONLY) boolean readyOnly) {
        // Both constructors pass the id through Preconditions.nonBlank before storing it.
        mOfferId = Preconditions.nonBlank(offerId, "offerId");
        mReadyOnly = readyOnly;
    }

    /**
     * Shorthand for a key that is not read-only.
     */
    public OfferDetailsKey(@NonNull final String offerId) {
        mOfferId = Preconditions.nonBlank(offerId, "offerId");
        mReadyOnly = false;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_subscriptions_offers_description_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_subscription_offer_description_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_subscription_offer_description_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_subscription_offer_description_name;
    }

    @NonNull
    String getOfferId() {
        return mOfferId;
    }

    public boolean isReadyOnly() {
        return mReadyOnly;
    }
}
