/*
 * Writes the three strings of a PayPal processing state to a Parcel in a fixed order and reads
 * them back in that same order into a new state.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import android.os.Parcel;

import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;

import org.parceler.ParcelConverter;

public final class PaypalProcessingParceler implements ParcelConverter<PaypalProcessing> {

    @Override
    public void toParcel(PaypalProcessing input, Parcel dest) {
        dest.writeString(input.getTerminationUrl());
        dest.writeString(input.getProcessingUrl());
        dest.writeString(input.getProcessingId());
    }

    @Override
    public PaypalProcessing fromParcel(Parcel in) {
        // Java evaluates arguments left to right, so the three reads match the write order:
        // termination URL, then processing URL, then processing ID.
        return new PaypalProcessing(in.readString(), in.readString(), in.readString());
    }
}
