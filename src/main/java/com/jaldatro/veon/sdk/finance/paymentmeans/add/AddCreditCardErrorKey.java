/*
 * Screen key for an error screen in the add-payment-means flow. It carries two caller-chosen
 * message resources and returns fixed string resources for its screen id, category and name. The
 * Parceler annotations let it be parcelled through AddCreditCardErrorKey$$Parcelable.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class AddCreditCardErrorKey extends FinanceErrorKey {
    private static final String MESSAGE_RES = "mMessageRes";
    private static final String SUB_MESSAGE_RES = "mSubMessageRes";

    private final int mMessageRes;
    private final int mSubMessageRes;

    @ParcelConstructor
    public AddCreditCardErrorKey(@ParcelProperty(MESSAGE_RES) final int errorMessageRes,
                                 @ParcelProperty(SUB_MESSAGE_RES) final int subMessageRes) {
        mMessageRes = errorMessageRes;
        mSubMessageRes = subMessageRes;
    }

    @Override
    public int getMessageRes() {
        return mMessageRes;
    }

    @Override
    public int getSubMessageRes() {
        return mSubMessageRes;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @NonNull
    @Override
    public LayoutKey getOkKey() {
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmeans_add_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmeans_add_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmeans_add_error_name;
    }
}
