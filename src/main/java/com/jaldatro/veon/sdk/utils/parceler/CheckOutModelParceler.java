/*
 * Turns a checkout model into one JSON string in a Parcel and back, with Gson doing both
 * conversions. Each method first fills mGson through the component's inject, so the converter
 * works without setup from whoever creates it.
 */
package com.jaldatro.veon.sdk.utils.parceler;

import android.os.Parcel;

import com.google.gson.Gson;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;

import javax.inject.Inject;

import org.parceler.ParcelConverter;

public class CheckOutModelParceler implements ParcelConverter<CheckOutModel> {
    /**
     * Null until the first toParcel or fromParcel call injects it.
     */
    @Inject
    Gson mGson;

    @Override
    public void toParcel(CheckOutModel input, Parcel dest) {
        VeonDagger.getInstance().get(LayoutKeyParcelerComponent.class).inject(this);

        String json = mGson.toJson(input);
        dest.writeString(json);
    }

    @Override
    public CheckOutModel fromParcel(Parcel in) {
        VeonDagger.getInstance().get(LayoutKeyParcelerComponent.class).inject(this);

        String json = in.readString();
        // Gson returns null for null JSON, so a null string in the parcel yields a null model.
        return mGson.fromJson(json, CheckOutModel.class);
    }
}
