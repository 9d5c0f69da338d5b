/*
 * Navigation key for the screen shown after an offer plan is confirmed: it names the layout to
 * inflate, supplies analytics screen ids and carries the CheckOutModel that the layout displays.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.plan;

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
public class OfferConfirmPlanSuccessKey extends OffersScopeKey
{
    /**
     * Must match the field name, which the parcel wrapper reads reflectively.
     */
    private static final String CHECKOUT_MODEL = "mCheckoutModel";

    @NonNull
    private final CheckOutModel mCheckoutModel;

    /**
     * Parceling rebuilds the key through this constructor, with the model converted by
     * CheckOutModelParceler, the same converter the wrapper uses.
     */
    @ParcelConstructor
    public OfferConfirmPlanSuccessKey(@ParcelProperty(CHECKOUT_MODEL)
                                      @ParcelPropertyConverter(CheckOutModelParceler.class)
                                      @NonNull final CheckOutModel checkoutModel)
    {
        // The not-null check at construction backs the NonNull getter, which the layout reads
        // without a check of its own.
        mCheckoutModel = Preconditions.checkNotNull(checkoutModel, "checkoutModel");
    }

    @Override
    public int layout()
    {
        return R.layout.selfcare_subscriptions_offers_confirm_plan_success_key;
    }

    @Override
    public int getScreenId()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_plan_success_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_plan_success_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_selfcare_subscription_offers_confirm_plan_success_name;
    }

    @NonNull
    public CheckOutModel getCheckoutModel()
    {
        return mCheckoutModel;
    }
}
