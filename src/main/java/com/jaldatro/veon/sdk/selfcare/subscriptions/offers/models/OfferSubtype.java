/*
 * Maps the offer subtype text in JSON to an enum constant and back. Reading ignores case, and any
 * unmatched, empty or null value becomes UNKNOWN.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.jaldatro.common.base.Strings;

public enum OfferSubtype {
    TOP_UP("TopUp"),
    UNKNOWN("unknown");

    private final String mType;

    OfferSubtype(String type) {
        mType = type;
    }

    @JsonCreator
    public static OfferSubtype fromValue(String type) {
        // Example: "topup" or "TOPUP" matches TOP_UP, while "Bonus" matches nothing and falls
        // through to UNKNOWN, as does the text "unknown" itself.
        if (!Strings.isEmpty(type)) {
            for (OfferSubtype subtype : values()) {
                if (subtype.mType.equalsIgnoreCase(type)) {
                    return subtype;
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
