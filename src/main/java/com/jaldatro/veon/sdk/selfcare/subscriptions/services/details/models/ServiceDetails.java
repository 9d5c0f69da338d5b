package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ServiceType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ValidFor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model that holds service details
 */
@Deprecated
public final class ServiceDetails {

    /**
     * Wire keys are shared by the field and constructor annotations, so renaming a key means
     * changing only its constant here.
     */
    private static final String JSON_SERVICE_ID = "serviceId";
    private static final String JSON_PRODUCT_ID = "productId";
    private static final String JSON_PRICE = "price";
    private static final String JSON_NAME = "name";
    private static final String JSON_PRODUCT_TYPE = "productType";
    private static final String JSON_BUNDLES = "components";
    /**
     * The bundle list arrives under the key "components", not "bundles".
     */
    private static final String JSON_SHORT_DESCRIPTION = "shortDescription";
    private static final String JSON_LONG_DESCRIPTION = "longDescription";
    private static final String JSON_VALID_FOR = "validFor";
    /**
     * The deactivation flag arrives under the key "toggleable".
     */
    private static final String JSON_CAN_BE_DEACTIVATED = "toggleable";

    @NotNull
    @JsonProperty(JSON_SERVICE_ID)
    private final String mServiceId;

    @NotNull
    @JsonProperty(JSON_PRODUCT_ID)
    private final String mProductId;

    @NotNull
    @JsonProperty(JSON_PRICE)
    private final Price mServicePrice;

    @Nullable
    @JsonProperty(JSON_NAME)
    private final String mName;

    @Nullable
    @JsonProperty(JSON_PRODUCT_TYPE)
    private final ServiceType mProductType;

    @Nullable
    @JsonProperty(JSON_BUNDLES)
    private final List<Bundle> mBundles;

    @Nullable
    @JsonProperty(JSON_SHORT_DESCRIPTION)
    private final String mShortDescription;

    @Nullable
    @JsonProperty(JSON_LONG_DESCRIPTION)
    private final String mLongDescription;

    @JsonProperty(JSON_VALID_FOR)
    private final ValidFor mValidFor;

    @JsonProperty(JSON_CAN_BE_DEACTIVATED)
    private final boolean mCanBeDeactivated;

    /**
     * Jackson builds instances through this constructor. Service id, product id and price are
     * required; every other member may be absent from the payload.
     */
    public ServiceDetails(@JsonProperty(JSON_SERVICE_ID) @NotNull String serviceId,
                          @JsonProperty(JSON_PRODUCT_ID) @NotNull String productId,
                          @JsonProperty(JSON_PRICE) @NotNull Price servicePrice,
                          @JsonProperty(JSON_NAME) @Nullable String name,
                          @JsonProperty(JSON_PRODUCT_TYPE) @Nullable ServiceType productType,
                          @JsonProperty(JSON_BUNDLES) @Nullable List<Bundle> bundles,
                          @JsonProperty(JSON_SHORT_DESCRIPTION) @Nullable String shortDescription,
                          @JsonProperty(JSON_LONG_DESCRIPTION) @Nullable String longDescription,
                          @JsonProperty(JSON_VALID_FOR) @Nullable ValidFor validFor,
                          @JsonProperty(JSON_CAN_BE_DEACTIVATED) boolean canBeDeactivated) {
        // checkNotNull guards the three @NotNull members. Unlike Service, price is mandatory in
        // this model.
        mServiceId = Preconditions.checkNotNull(serviceId, "serviceId");
        mProductId = Preconditions.checkNotNull(productId, "productId");
        mServicePrice = Preconditions.checkNotNull(servicePrice, "servicePrice");
        mName = name;
        mProductType = productType;
        mBundles = bundles;
        mShortDescription = shortDescription;
        mLongDescription = longDescription;
        mValidFor = validFor;
        // A primitive cannot hold null. When "toggleable" is missing, Jackson passes false by
        // default.
        mCanBeDeactivated = canBeDeactivated;
    }

    /**
     * Getter for a serviceId
     * @return Service id
     */
    @NotNull
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * Getter for a productId
     * @return Product id
     */
    @NotNull
    public String getProductId() {
        return mProductId;
    }

    /**
     * Getter for a servicePrice
     * @return Service price
     */
    @NotNull
    public Price getServicePrice() {
        return mServicePrice;
    }

    /**
     * Getter for the service name
     * @return Service name
     */
    @Nullable
    public String getName() {
        return mName;
    }

    /**
     * Getter for the product type
     * @return Product type
     */
    @Nullable
    public ServiceType getProductType() {
        return mProductType;
    }

    /**
     * Getter for a list of bundles the service includes
     * @return Bundles
     */
    @Nullable
    public List<Bundle> getBundles() {
        // Returns the stored list itself, which may be null. Unlike EffectiveServices, there is no
        // empty-list fallback.
        return mBundles;
    }

    /**
     * Getter for a short offer description
     * @return short message
     */
    @Nullable
    public String getShortDescription() {
        return mShortDescription;
    }

    /**
     * Getter for a long offer description
     * @return detailed message
     */
    @Nullable
    public String getLongDescription() {
        return mLongDescription;
    }

    /**
     * Getter for offer restrictions
     * @return offer restrictions
     */
    public ValidFor getValidFor() {
        // Returns null when the payload had no validFor, since the constructor accepts null for
        // it.
        return mValidFor;
    }

    /**
     * Getter for the flag indicating whether the service can be deactivated
     * @return flag indicating whether the service can be deactivated
     */
    public boolean isCanBeDeactivated() {
        return mCanBeDeactivated;
    }
}
