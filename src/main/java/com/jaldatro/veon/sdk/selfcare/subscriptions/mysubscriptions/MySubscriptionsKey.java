/*
 * Describes the My Subscriptions screen: its layout, the string resources returned as its id,
 * component and name, and its scope group. It also carries an optional offer type that code in
 * this package can set and read back.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;

import org.jetbrains.annotations.Nullable;

public final class MySubscriptionsKey extends LayoutKey
{
    /**
     * Null until setOfferType is called with a value; getOfferType returns whatever was last set,
     * including null.
     */
    private OfferType mOfferType;

    @Override
    public int layout()
    {
        return R.layout.selfcare_subscriptions_mysubscriptions_key;
    }

    @Override
    public int getScreenId()
    {
        return R.string.selfcare_subscription_mysubscriptions_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.selfcare_subscription_mysubscriptions_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.selfcare_subscription_mysubscriptions_name;
    }

    @Override
    public ScopeGroup getScopeGroup()
    {
        return ScopeGroup.SUBSCRIPTIONS;
    }

    void setOfferType(@Nullable OfferType offerType)
    {
        mOfferType = offerType;
    }

    @Nullable
    OfferType getOfferType()
    {
        return mOfferType;
    }
}
