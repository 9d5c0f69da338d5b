/*
 * Navigation key for the offers checkout screen. It carries a required CheckOutModel and names the
 * checkout layout. Parceler rebuilds it through the annotated constructor, with
 * CheckOutModelParceler converting the model.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersScopeKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class OffersCheckoutKey extends OffersScopeKey {

    /**
     * Must equal the field's name, because the parcel wrapper reads the field by this exact string
     * through reflection.
     */
    private static final String CHECKOUT_MODEL = "mCheckoutModel";

    @NonNull
    private final CheckOutModel mCheckoutModel;

    @ParcelConstructor
    public OffersCheckoutKey(@ParcelProperty(CHECKOUT_MODEL)
            @ParcelPropertyConverter(CheckOutModelParceler.class)
            @NonNull CheckOutModel checkoutModel) {
        mCheckoutModel = Preconditions.checkNotNull(checkoutModel, "mCheckoutModel");
    }

    @Override
    public int layout() {
        return R.layout.selfcare_subscriptions_offers_checkout_key;
    }

    /**
     * The screen id, component and name all return the same string resource.
     */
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

    @NonNull
    public CheckOutModel getCheckoutModel() {
        return mCheckoutModel;
    }

}
