/*
 * Navigation key for the single top-up success screen, carrying one flag that tells whether the
 * flow saved a credit card. It supplies the screen layout and the analytics screen id, component
 * and name as resource ids, and SingleTopUpSuccessLayout reads the flag back through
 * isSavingCreditCard.
 */
package com.jaldatro.veon.sdk.finance.single.success;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class SingleTopUpSuccessKey extends TopUpScopeKey {

    /**
     * Must equal the field name, because the parcel writer looks the field up reflectively by this
     * exact string.
     */
    private static final String IS_SAVING_CREDIT_CARD = "mIsSavingCreditCard";

    private final boolean mIsSavingCreditCard;

    /**
     * Parcel reading calls this constructor with the stored flag, so the field can stay final.
     */
    @ParcelConstructor
    public SingleTopUpSuccessKey(@ParcelProperty(IS_SAVING_CREDIT_CARD) boolean isSavingCreditCard) {
        mIsSavingCreditCard = isSavingCreditCard;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_topup_single_success_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_single_pspsuccess_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_single_pspsuccess_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_single_pspsuccess_name;
    }

    public boolean isSavingCreditCard() {
        return mIsSavingCreditCard;
    }
}
