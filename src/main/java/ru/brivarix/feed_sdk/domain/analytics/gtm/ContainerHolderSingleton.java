/*
 * Keeps one ContainerHolder and a loaded flag in static fields for the whole process. Every
 * accessor is static synchronized on the class, so the reads and writes of one field do not
 * interleave.
 */
package ru.brivarix.feed_sdk.domain.analytics.gtm;

import android.support.annotation.Nullable;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the tag manager container once it has been loaded, for the whole process.
 */
public class ContainerHolderSingleton {

    @Nullable
    private static ContainerHolder containerHolder;
    /**
     * Set independently of containerHolder, so the holder can be non-null while this flag is still
     * false.
     */
    private static boolean containerLoaded;

    /**
     * The private constructor blocks instantiation, because all state is static.
     */
    private ContainerHolderSingleton() {
    }

    @Nullable
    public static synchronized ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static synchronized void setContainerHolder(@Nullable ContainerHolder holder) {
        containerHolder = holder;
    }

    public static synchronized boolean isContainerLoaded() {
        return containerLoaded;
    }

    public static synchronized void setContainerLoaded(boolean loaded) {
        containerLoaded = loaded;
    }
}
