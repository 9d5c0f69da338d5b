/*
 * Navigation key for the service details screen. It carries one non-blank service id and supplies
 * that screen's id, category and name string resources and its layout. The Parceler annotations
 * let the key be saved and restored through its Parcelable wrapper, whose read method calls the
 * annotated constructor.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.dagger.ServicesScopeKey;

import org.jetbrains.annotations.NotNull;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public final class ServiceDetailsKey extends ServicesScopeKey {

    /**
     * Must match the field's own name, because the parcel wrapper reads mServiceId by that exact
     * string.
     */
    private static final String SERVICE_ID = "mServiceId";

    @NotNull
    private final String mServiceId;

    @ParcelConstructor
    public ServiceDetailsKey(@ParcelProperty(SERVICE_ID) @NotNull String serviceId) {
        // Checked here so that direct construction and parcel restore both enforce the same
        // non-blank rule; nonBlank's return value becomes the stored id.
        mServiceId = Preconditions.nonBlank(serviceId, "serviceId");
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_subscription_services_details_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_subscription_services_details_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_subscription_services_details_name;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_service_details_key;
    }

    @NotNull
    public String getServiceId() {
        return mServiceId;
    }

}
