/*
 * Maps the offer type text in JSON to one of four constants and back. Reading ignores case, and
 * any unmatched, empty or null value becomes UNKNOWN, which Offer also uses when the key is
 * missing.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

public enum OfferType {
    PRICE_PLAN("priceplan"),
    SERVICE("service"),
    OPTION("option"),
    UNKNOWN("unknown");

    private final String mType;

    OfferType(String type) {
        mType = type;
    }

    @JsonCreator
    public static OfferType fromValue(String type) {
        // Example: "PricePlan" matches PRICE_PLAN because "priceplan" is compared ignoring case,
        // while "bundle" matches none of the four and returns UNKNOWN.
        if (!Strings.isEmpty(type)) {
            for (OfferType offerType : values()) {
                if (offerType.mType.equalsIgnoreCase(type)) {
                    return offerType;
                }
            }
        }
        return UNKNOWN;
    }

    public String getType() {
        return mType;
    }

    @Override
    @JsonValue
    public String toString() {
        return mType;
    }
}
