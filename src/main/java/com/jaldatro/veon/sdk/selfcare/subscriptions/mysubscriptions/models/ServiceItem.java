/*
 * Immutable list item wrapping one Service; the constructor passes the service through
 * Preconditions.checkNotNull under the label "service" and keeps the returned value for
 * getService.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;

import org.jetbrains.annotations.NotNull;

public final class ServiceItem {

    private final Service mService;

    public ServiceItem(@NotNull final Service service) {
        mService = Preconditions.checkNotNull(service, "service");
    }

    @NotNull
    public Service getService() {
        return mService;
    }
}
