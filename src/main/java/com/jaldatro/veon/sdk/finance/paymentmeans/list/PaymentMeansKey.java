/*
 * Describes the payment means list screen to its FinanceScopeKey parent: the layout resource it
 * inflates and the string resources used as its screen id, category and name.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;

public class PaymentMeansKey extends FinanceScopeKey {

    @Override
    public int layout() {
        return R.layout.finance_paymentmeans_list_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmeans_list_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmeans_list_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmeans_list_name;
    }

}
