/*
 * Describes the single top-up 3-D Secure screen: its screen identifiers, its layout, the
 * verification data needed to open the bank page, and whether the card should be saved after
 * payment. Parceler rebuilds the key through the annotated constructor and pairs its arguments
 * with fields by the property names.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class SingleTopUpThreeDSecureKey extends TopUpScopeKey {

    /**
     * These names must equal the field names, because the parcel wrapper reads and writes the
     * fields reflectively by exactly these strings.
     */
    private static final String THREE_DSECURE = "mThreeDSecure";
    private static final String SAVE_CREDIT_CARD_AFTER_PAYMENT = "mSaveCreditCardAfterPayment";

    @NonNull
    private final ThreeDSecureVerification mThreeDSecure;
    private final boolean mSaveCreditCardAfterPayment;

    @ParcelConstructor
    public SingleTopUpThreeDSecureKey(@ParcelProperty(THREE_DSECURE) @ParcelPropertyConverter(ThreeDSecureVerificationParceler.class) @NonNull ThreeDSecureVerification threeDSecure,
                                      @ParcelProperty(SAVE_CREDIT_CARD_AFTER_PAYMENT) boolean saveCreditCardAfterPayment) {
        // A null verification fails here, so every getter below can read mThreeDSecure without a
        // null check.
        mThreeDSecure = Preconditions.checkNotNull(threeDSecure);
        mSaveCreditCardAfterPayment = saveCreditCardAfterPayment;
    }

    /**
     * The three screen methods return string resource ids that identify this screen, not the
     * strings themselves.
     */
    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_single_threedsecure_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_single_threedsecure_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_single_threedsecure_name;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_topup_single_threedsecure_key;
    }

    /**
     * These package-private getters feed the layout's POST request: the server URL, the form body
     * and the URL that ends the verification.
     */
    @NonNull
    String getAccessUrl() {
        return mThreeDSecure.getAccessControlServerUrl();
    }

    @NonNull
    String getAccessData() {
        return mThreeDSecure.getPostData();
    }

    @NonNull
    String getTerminationUrl() {
        return mThreeDSecure.getTerminationUrl();
    }

    public boolean hasToSaveCreditCardAfterPayment() {
        return mSaveCreditCardAfterPayment;
    }
}
