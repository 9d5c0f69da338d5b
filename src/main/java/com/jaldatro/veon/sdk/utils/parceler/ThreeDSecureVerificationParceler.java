/*
 * Converts a 3-D Secure verification state into a JSON string in a Parcel and back, using an
 * injected Gson. Both methods inject mGson from the component before using it, so the instance
 * needs no setup beforehand and a fresh instance works for either direction.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import android.os.Parcel;

import com.google.gson.Gson;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;

import javax.inject.Inject;

import org.parceler.ParcelConverter;

public final class ThreeDSecureVerificationParceler implements ParcelConverter<ThreeDSecureVerification> {

    /**
     * Set by the inject calls below; still null if neither method has run yet.
     */
    @Inject
    Gson mGson;


    @Override
    public void toParcel(ThreeDSecureVerification input, Parcel dest) {
        VeonDagger.getInstance().get(LayoutKeyParcelerComponent.class).inject(this);

        String json = mGson.toJson(input);
        dest.writeString(json);
    }

    @Override
    public ThreeDSecureVerification fromParcel(Parcel in) {
        VeonDagger.getInstance().get(LayoutKeyParcelerComponent.class).inject(this);

        String json = in.readString();
        // A null string read from the parcel gives a null result, as Gson returns null for null
        // JSON.
        return mGson.fromJson(json, ThreeDSecureVerification.class);
    }
}
