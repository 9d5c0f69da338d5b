/*
 * Contract for checking an app version string against the server's supported versions, with the
 * result reported as loading states.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import com.jaldatro.common.rx.loaders.stateful.states.State;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface ForceUpdateService
{
    Observable<State> validateAppVersion(@NotNull String appVersion);

}
