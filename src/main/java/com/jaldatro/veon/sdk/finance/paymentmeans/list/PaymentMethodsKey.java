/*
 * Describes the payment methods list screen to its FinanceScopeKey parent: the layout resource it
 * inflates and the string resources for its screen id, category and name. It has the same shape as
 * PaymentMeansKey but returns the payment methods resources.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;

public class PaymentMethodsKey extends FinanceScopeKey {

    @Override
    public int layout() {
        return R.layout.finance_paymentmethods_list_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmethods_list_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmethods_list_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmethods_list_name;
    }

}
