package com.jaldatro.android.analytics.core;

import java.util.Collection;

/**
 * Marks objects that contain other {@link Kit}s.
 */
public interface KitGroup {
    /**
     * @return the {@link Kit}s managed by this {@code KitGroup}
     */
    Collection<? extends Kit> getKits();
}
