/*
 * Navigation key for the offer checkout screen. It carries a single offer id, inflates the
 * checkout key layout and reports the app name string as its screen id, component and name.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class RussiaCheckoutKey extends OffersScopeKey {

    /**
     * Must equal the field name. It names the constructor parameter for Parceler, and the parcel
     * wrapper reads the field reflectively by this same string.
     */
    private static final String OFFER_ID = "mOfferId";

    private final String mOfferId;

    @ParcelConstructor
    public RussiaCheckoutKey(@NonNull @ParcelProperty(OFFER_ID) String offerId) {
        // The offer id is passed through Preconditions.nonBlank, and its result is what gets
        // stored.
        this.mOfferId = Preconditions.nonBlank(offerId, "offerId");
    }

    @NonNull
    String getOfferId() {
        return mOfferId;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_subscriptions_offers_russia_checkout_key;
    }

    @Override
    public int getScreenId() {
        return R.string.app_name;
    }

    @Override
    public int getScreenComponent() {
        return R.string.app_name;
    }

    @Override
    public int getScreenName() {
        return R.string.app_name;
    }

}
