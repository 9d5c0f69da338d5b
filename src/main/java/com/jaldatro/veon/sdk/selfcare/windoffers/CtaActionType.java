/*
 * Maps call-to-action id strings to constants. An id that matches no constant resolves to UNKNOWN
 * instead of failing.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public enum CtaActionType {
    UNKNOWN("unknown"),
    RICARICA("#RICARICA"),
    LINK("#LINK"),
    OFFERTA("#OFFERTA");

    private final String mType;

    CtaActionType(@NotNull String ctaActionType) {
        mType = Preconditions.checkNotNull(ctaActionType, "notificationType");
    }

    /**
     * Scans values() in order using an exact, case-sensitive comparison. So "#link" yields
     * UNKNOWN, and so does the literal "unknown".
     */
    public static CtaActionType findById(@NotNull String ctaActionTypeId) {
        Preconditions.checkNotNull(ctaActionTypeId, "notificationTypeId");
        for (CtaActionType type : CtaActionType.values()) {
            if (type.mType.equals(ctaActionTypeId)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @NotNull
    public String getValue() {
        return mType;
    }
}
