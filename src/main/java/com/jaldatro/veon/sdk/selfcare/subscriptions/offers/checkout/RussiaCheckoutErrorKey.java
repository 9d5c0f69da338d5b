/*
 * Describes the error screen shown when a checkout fails. Its message is the generic checkout
 * error string, and the sub-message and button text return 0 in place of a resource id. It gives
 * no follow-up key for the OK action, and its screen id, component and name all reuse the app name
 * string.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.dagger.OffersErrorKey;

class RussiaCheckoutErrorKey extends OffersErrorKey {

    @Override
    public int getMessageRes() {
        return R.string.selfcare_subscriptions_checkout_generic_error;
    }

    @Override
    public int getSubMessageRes() {
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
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
