/*
 * Stand-in for Tag Manager's ContainerHolder (play-services-tagmanager, not served by the registry).
 * Written from the project's callers.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Holds a loaded container and the status of its loading. There is no network here, so a refresh
 * keeps the container and status as they are.
 */
public class ContainerHolder implements Result {
    private final Status mStatus;

    ContainerHolder(Status status) {
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public void refresh() {
    }
}
