/*
 * Screen key for the offer categories screen that overrides the OffersScopeKey hooks. It supplies
 * the string resource ids used as the screen's id, component and name, and the layout resource to
 * inflate.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersScopeKey;

public final class OfferCategoriesKey extends OffersScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_subscription_offer_categories_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_subscription_offer_categories_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_subscription_offer_categories_name;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_subscriptions_offer_categories_key;
    }
}
