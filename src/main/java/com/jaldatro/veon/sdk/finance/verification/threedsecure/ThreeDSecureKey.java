/*
 * Navigation key for the 3-D Secure screen that carries a ThreeDSecureVerification and returns the
 * screen id, screen strings and layout as resource ids. Parceler rebuilds it through the annotated
 * constructor, with the verification converted by ThreeDSecureVerificationParceler.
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
public class ThreeDSecureKey extends FinanceScopeKey {
    /**
     * Names the parcel property. It must equal the field name, because the parcel wrapper also
     * reads that field by reflection.
     */
    private static final String THREE_DSECURE = "mThreeDSecure";

    private final ThreeDSecureVerification mThreeDSecure;

    @ParcelConstructor
    public ThreeDSecureKey(@ParcelProperty(THREE_DSECURE)
                           @ParcelPropertyConverter(ThreeDSecureVerificationParceler.class)
                           @NonNull ThreeDSecureVerification mThreeDSecure) {
        // The verification is required, since all three accessors below dereference it.
        this.mThreeDSecure = Preconditions.checkNotNull(mThreeDSecure);
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_verification_threedsecure_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_verification_threedsecure_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_verification_threedsecure_name;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_threedsecure_key;
    }

    /**
     * These package-private accessors pass through to the verification: the access control server
     * URL, the POST data and the termination URL.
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
}
