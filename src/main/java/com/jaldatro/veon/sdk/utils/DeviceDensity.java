/*
 * Places the screen's display density into one of four Device buckets, reading the density from
 * the application context's display metrics.
 */
package com.jaldatro.veon.sdk.utils;

import android.content.Context;

import com.solvarel.cms.enums.Device;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class DeviceDensity {

    private DeviceDensity() {
        // no instance required
    }

    /**
     * Thresholds are tested in ascending order and the last one met wins. Density 1.75 passes 1.0
     * and 1.5 but not 2.0, giving HDPI. Anything below 1.0 stays LDPI, and every value from 2.0
     * up, including 3.0, gives XHDPI.
     */
    public static Device getDensity(@NotNull Context context) {
        Context applicationContext = Preconditions.checkNotNull(context, "context").getApplicationContext();

        float density = applicationContext.getResources().getDisplayMetrics().density;

        Device densityBucket = Device.LDPI;

        if (density >= 1.0) {
            densityBucket = Device.MDPI;
        }
        if (density >= 1.5) {
            densityBucket = Device.HDPI;
        }
        if (density >= 2.0) {
            densityBucket = Device.XHDPI;
        }

        return densityBucket;
    }

}
