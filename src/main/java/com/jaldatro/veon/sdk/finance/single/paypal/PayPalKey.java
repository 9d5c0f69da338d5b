/*
 * Navigation key for the PayPal verification screen that carries one PaypalProcessing and hands
 * its id, access URL and termination URL to the layout in this package, together with the screen
 * string ids and the layout resource.
 */
package com.jaldatro.veon.sdk.finance.single.paypal;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.FinanceScopeKey;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.utils.parceler.PaypalProcessingParceler;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;
import org.parceler.ParcelPropertyConverter;

@Parcel
public class PayPalKey extends FinanceScopeKey {

    /**
     * Must equal the field name, since the Parcelable companion reads and writes the field by this
     * same string.
     */
    private final static String PAYPAL_PROCESSING = "mPaypalProcessing";

    private final PaypalProcessing mPaypalProcessing;

    @ParcelConstructor
    public PayPalKey(@ParcelProperty(PAYPAL_PROCESSING)
              @ParcelPropertyConverter(PaypalProcessingParceler.class)
              @NonNull
              PaypalProcessing paypalProcessing) {
        // Null is rejected here, so the getters below dereference mPaypalProcessing without
        // checks.
        mPaypalProcessing = Preconditions.checkNotNull(paypalProcessing);
    }

    @Override
    public int getScreenId() {
        return R.string.screen_finance_verification_paypal_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_finance_verification_paypal_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_finance_verification_paypal_name;
    }

    @Override
    public int layout() {
        return R.layout.finance_verification_paypal_key;
    }

    @NonNull
    String getProcessingId() {
        return mPaypalProcessing.getProcessingId();
    }

    /**
     * The access URL is the processing URL, the page PayPalLayout opens when no earlier page is
     * saved.
     */
    @NonNull
    String getAccessUrl() {
        return mPaypalProcessing.getProcessingUrl();
    }

    @NonNull
    String getTerminationUrl() {
        return mPaypalProcessing.getTerminationUrl();
    }
}
