/*
 * Screen key for a success screen in the add-payment-means flow. It carries title and subtitle
 * string resources chosen by the caller and returns fixed string resources for its screen id,
 * category and name. The Parceler annotations let AddCreditCardSuccessKey$$Parcelable rebuild it
 * through the annotated constructor.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.support.annotation.StringRes;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.jetbrains.annotations.Nullable;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class AddCreditCardSuccessKey extends FinanceSuccessKey {
    private static final String MESSAGE_RES = "mMessageRes";
    private static final String SUB_MESSAGE_RES = "mSubMessageRes";

    @StringRes
    private final int mMessageRes;

    @StringRes
    private final int mSubMessageRes;

    @ParcelConstructor
    public AddCreditCardSuccessKey(@ParcelProperty(MESSAGE_RES) @StringRes final int titleMessageRes,
                                   @ParcelProperty(SUB_MESSAGE_RES) @StringRes final int subTitleMessageRes) {
        mMessageRes = titleMessageRes;
        mSubMessageRes = subTitleMessageRes;
    }

    @Override
    @StringRes
    public int getMessageRes() {
        return mMessageRes;
    }

    @Override
    @StringRes
    public int getSubMessageRes() {
        return mSubMessageRes;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmeans_add_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmeans_add_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmeans_add_success_name;
    }
}
