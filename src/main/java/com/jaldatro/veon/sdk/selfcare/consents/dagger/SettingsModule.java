/*
 * Builds the ExistingConsentsService for the @Settings scope from a ConsentsApi, an IO scheduler
 * and a ConsentsRepository. The scheduler is bound under the name "onboarding.scheduler_io". The
 * @Named qualifier on the service's parameter must match that name exactly, or Dagger cannot
 * resolve the dependency.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsService;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsServiceImpl;

import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Scheduler;
import rx.schedulers.Schedulers;

@dagger.Module
public class SettingsModule {

    @Provides
    @Settings
    ExistingConsentsService provideOffersService(@NotNull final ConsentsApi api,
                                                 @Named("onboarding.scheduler_io") final Scheduler ioScheduler,
                                                 @NotNull final ConsentsRepository consentsRepository) {
        return new ExistingConsentsServiceImpl(api, ioScheduler, consentsRepository);
    }

    @Provides
    @Settings
    @Named("onboarding.scheduler_io")
    public Scheduler provideScheduler() {
        // Schedulers.io() is RxJava's shared scheduler backed by a thread pool that grows as
        // needed, suited to blocking work such as network calls.
        return Schedulers.io();
    }
}
