package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public enum CtaActionType {
    UNKNOWN("unknown"),
    RICARICA("#RICARICA"),
    LINK("#LINK"),
    OFFERTA("#OFFERTA");

    private final String mType;

    CtaActionType(@NotNull String notificationType) {
        mType = Preconditions.checkNotNull(notificationType, "notificationType");
    }

    /**
     * Exact, case-sensitive match on the raw value. Unmatched ids fall back to UNKNOWN, and null
     * is rejected.
     */
    public static CtaActionType findById(@NotNull String notificationTypeId) {
        Preconditions.checkNotNull(notificationTypeId, "notificationTypeId");
        for (CtaActionType type : CtaActionType.values()) {
            if (type.mType.equals(notificationTypeId)) {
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
