/*
 * Maps density codes to constants, with findById as the reverse lookup by code and getValue giving
 * the code back.
 */
package com.solvarel.cms.enums;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public enum Device {

    // =========================================================================
    // Values
    // =========================================================================

    UNKNOWN("unknown"),
    LDPI("ldpi"),
    MDPI("mdpi"),
    HDPI("hdpi"),
    XHDPI("xhdpi");

    // =========================================================================
    // Fields
    // =========================================================================

    private final String mDevice;

    // =========================================================================
    // Construction
    // =========================================================================

    Device(@NotNull String device) {

        // Every constant gets a non-null code, so findById can call equals on each stored code
        // without a null check.
        mDevice = Preconditions.checkNotNull(device, "device");
    }

    // =========================================================================
    // Public
    // =========================================================================

    public static Device findById(String id) {
        // Linear scan with a case-sensitive match: findById("hdpi") returns HDPI, while "HDPI",
        // null or an unlisted code returns UNKNOWN.
        for(Device b : Device.values()){
            if(b.mDevice.equals(id)){
                return b;
            }
        }
        // UNKNOWN is the fallback, so the lookup never returns null.
        return UNKNOWN;
    }

    public String getValue() {
        return mDevice;
    }
}
