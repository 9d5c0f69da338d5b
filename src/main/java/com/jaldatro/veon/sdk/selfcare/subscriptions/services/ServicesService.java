/*
 * Contract callers use to fetch or deactivate services for a line. Each result arrives as a stream
 * of loading State values rather than a raw HTTP response.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface ServicesService {

    Observable<State> getServiceById(@NotNull String lineId, @NotNull String serviceId);

    Observable<State> deactivateService(@NotNull String lineId, @NotNull String serviceId);

    Observable<State> getEffectiveServices(@NotNull String lineId);
}
