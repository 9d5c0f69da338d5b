/*
 * Stores a top-up state as its enum ordinal in a single int, using -1 to stand for null.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import android.os.Parcel;

import com.jaldatro.veon.sdk.finance.TopUpState;

import org.parceler.ParcelConverter;

public class TopUpParceler implements ParcelConverter<TopUpState> {

    @Override
    public void toParcel(TopUpState input, Parcel dest) {
        // For example, the third declared constant is written as 2 and null is written as -1.
        dest.writeInt(input == null ? -1 : input.ordinal());
    }

    @Override
    public TopUpState fromParcel(Parcel in) {
        final int ordinal = in.readInt();
        // values() lists constants in declaration order, so ordinal 2 maps back to the third
        // declared constant.
        return ordinal == -1 ? null : TopUpState.values()[ordinal];
    }
}
