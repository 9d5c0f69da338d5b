/*
 * Dagger module wiring the invite feature: the Retrofit-backed API service, the Firebase link
 * service and a state holder over DataPersistence feed InvitationServiceImpl, which also receives
 * the scheduler named io_scheduler. No provider carries a scope, so Dagger calls each one whenever
 * an instance is requested.
 */
package com.jaldatro.veon.sdk.invite;

import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

import rx.Scheduler;

@dagger.Module
public class InviteModule {
    @Provides
    InviteApiService provideApiService(
            @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return new InviteApiServiceImpl(retrofit);
    }

    @Provides
    InvitationCodeService provideCodeRetriever() {
        return new InvitationCodeServiceImpl();
    }

    @Provides
    InviteStateHolder provideStateHolder(DataPersistence persistence) {
        return new InviteStateHolderImpl(persistence);
    }

    @Provides
    InvitationService provideInvitationService(
            InviteApiService apiService,
            InviteStateHolder stateHolder,
            InvitationCodeService invitationCodeService,
            @Named("io_scheduler") Scheduler scheduler) {
        return new InvitationServiceImpl(apiService, stateHolder, invitationCodeService, scheduler);
    }
}
