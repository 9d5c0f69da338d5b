/*
 * Navigation key for the offer confirm success screen: it carries the non-null checkout model and
 * supplies the screen's layout and string resource ids. Parceler rebuilds it through the annotated
 * constructor, and Dagger can create it through the same constructor.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersScopeKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;

import javax.inject.Inject;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class OfferConfirmServiceSuccessKey extends OffersScopeKey
{
    /**
     * Must equal the field's name, because the parcel code reads mCheckoutModel reflectively by
     * this exact string.
     */
    private static final String CHECKOUT_MODEL = "mCheckoutModel";

    @NonNull private final CheckOutModel mCheckoutModel;

    @Inject
    @ParcelConstructor
    public OfferConfirmServiceSuccessKey(@ParcelProperty(CHECKOUT_MODEL) @ParcelPropertyConverter(CheckOutModelParceler.class) @NonNull CheckOutModel checkOutModel)
    {
        // The model goes through Preconditions.checkNotNull under the name checkoutModel, so a
        // null is checked at construction rather than at first use.
        mCheckoutModel = Preconditions.checkNotNull(checkOutModel, "checkoutModel");
    }

    /**
     * These three overrides return string resource ids, not the text itself, to identify the
     * screen.
     */
    @Override
    public int getScreenId()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_service_success_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_service_success_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_service_success_name;
    }

    /**
     * Layout resource that the navigation inflates for this key.
     */
    @Override
    public int layout()
    {
        return R.layout.selfcare_subscriptions_offers_confirm_service_success_key;
    }

    @NonNull
    public CheckOutModel getCheckoutModel()
    {
        return mCheckoutModel;
    }
}
