/*
 * Describes the success screen shown after a test credit card is added, and carries the
 * verification amount that the screen displays. The layout, message texts and analytics screen
 * strings are fixed resource ids. The amount is the only value that differs between instances, and
 * it is restored through the parcel constructor.
 */
package com.jaldatro.veon.sdk.finance.verification.test;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

import org.jetbrains.annotations.Nullable;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class AddCreditCardSuccessTestKey extends FinanceSuccessKey {

    /**
     * The property name links the constructor parameter to the mVerificationAmount field, which
     * the parcel wrapper also reads by this exact string.
     */
    private static final String VERIFICATION_AMOUNT = "mVerificationAmount";

    private final int mVerificationAmount;

    @ParcelConstructor
    public AddCreditCardSuccessTestKey(@ParcelProperty(VERIFICATION_AMOUNT) final int verificationAmount) {
        mVerificationAmount = verificationAmount;
    }

    /**
     * Package-private; AddCreditCardSuccessTestLayout passes it as the format argument of the
     * sub-message.
     */
    int getVerificationAmount() {
        return mVerificationAmount;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_test_success_key;
    }

    @Override
    public int getMessageRes() {
        return R.string.finance_paymentmeans_add_success_test_title;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.finance_paymentmeans_add_success_test_body;
    }

    @Override
    public int getButtonMessageRes() {
        // Returns 0, which is never a valid Android resource id.
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        // There is no follow-up key; the layout's button instead removes this screen from
        // navigation.
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_paymentmeans_add_success_test_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_paymentmeans_add_success_test_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_paymentmeans_add_success_test_name;
    }
}
