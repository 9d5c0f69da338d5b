/*
 * Names the screen that finishes 3-D Secure verification after a payment, and holds the
 * ThreeDSecureVerification it needs. The layout and analytics screen strings are fixed resource
 * ids. Three package-private getters pass through the verification's access control server URL,
 * post data and termination URL for use within the package.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class ThreeDSecureAfterPaymentKey extends FinanceScopeKey {

    /**
     * Ties the constructor parameter to the mThreeDSecure field, which the parcel wrapper also
     * reads by this same name.
     */
    private static final String THREE_DSECURE = "mThreeDSecure";

    private final ThreeDSecureVerification mThreeDSecure;

    @ParcelConstructor
    public ThreeDSecureAfterPaymentKey(
            @ParcelProperty(THREE_DSECURE)
            @ParcelPropertyConverter(ThreeDSecureVerificationParceler.class)
            @NonNull final ThreeDSecureVerification threeDSecure
    ) {
        // A null verification fails here, at construction, rather than later in the getters, each
        // of which dereferences it.
        mThreeDSecure = Preconditions.checkNotNull(threeDSecure);
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_verification_threedsecure_after_payment_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_verification_threedsecure_after_payment_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_verification_threedsecure_after_payment_name;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_threedsecure_after_payment_key;
    }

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
}
