/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served by the registry). Written from the
 * project's callers. Nothing is sent anywhere: the kits are only started locally.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the given kits once; kits handed to later calls are started too, a kit of a class already
 * started is ignored.
 */
public final class Fabric {
    private static final List<Kit> sKits = new ArrayList<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        for (Kit kit : kits) {
            if (getKit(kit.getClass()) == null) {
                sKits.add(kit);
            }
        }
    }

    /**
     * The started kit of this class, or null.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        for (Kit kit : sKits) {
            if (kitClass.isInstance(kit)) {
                return kitClass.cast(kit);
            }
        }
        return null;
    }
}
