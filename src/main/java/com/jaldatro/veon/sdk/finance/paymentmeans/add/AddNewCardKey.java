/*
 * Screen key for the add-payment-means screen, supplying its layout resource and the string
 * resources for its screen id, category and name; it holds no state of its own.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;

public class AddNewCardKey extends FinanceScopeKey {

    @Override
    public int layout() {
        return R.layout.finance_paymentmeans_add_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmeans_add_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmeans_add_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmeans_add_name;
    }
}
