/*
 * Implements the association calls on top of the remote API, subscribing each one on the injected
 * IO scheduler. associate and removeAssociation turn the API result into a stream of loading
 * states. getAssociationStatus keeps only completed states, turns each response into a status, and
 * as a side effect stores an updated identity in the identity repository. If no completed state
 * arrives before the stream completes, it emits ASSOCIATION_NOT_POSSIBLE.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatusResponse;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class AssociationServiceImpl implements AssociationService {

    @NotNull
    private final AssociationApi mApi;

    @NotNull
    private final Scheduler mIoScheduler;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @Inject
    public AssociationServiceImpl(@NotNull AssociationApi api,
                                  @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler,
                                  @NotNull IdentityRepository identityRepository) {
        this.mApi = Preconditions.checkNotNull(api, "association api ");
        this.mIoScheduler = Preconditions.checkNotNull(ioScheduler, " ioScheduler ");
        this.mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
    }

    @Override
    public Observable<State> associate() {
        // The transformer turns the API call into loading states that the presenter splits by
        // type.
        return mApi.associate()
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<AssociationStatus> getAssociationStatus() {
        return mApi.getAssociationStatus()
                .compose(new RxStatefulLoadingTransformer<>())
                .filter(new FilterNotNull())
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, AssociationStatus>() {
                    @Override
                    public AssociationStatus call(FetchingCompleted state) {
                        AssociationStatusResponse response = ((AssociationStatusResponse) state.getContent());

                        AssociationStatus status;
                        // A completed state with null content marks the identity as not an
                        // operator customer and reports the association as not possible.
                        if (response == null) {
                            Identity identity = mIdentityRepository.getIdentity().newBuilder()
                                    .withIsOpCo(false)
                                    .build();
                            mIdentityRepository.storeIdentity(identity);
                            status = AssociationStatus.ASSOCIATION_NOT_POSSIBLE;
                        } else {

                            Identity prevIdentity = mIdentityRepository.getIdentity();

                            // keep the previously known opco when the server reports an unknown one
                            Identity identity = prevIdentity.newBuilder()
                                    .withAssociatedOpCo(Opco.UNKNOWN.getValue().equals(response.getOpco()) && Opco.UNKNOWN != prevIdentity.getAssociatedOpCo() ?
                                                        prevIdentity.getAssociatedOpCo().getValue() : response.getOpco())
                                    .withIsOpCo(response.getStatus() != AssociationStatus.ASSOCIATION_NOT_POSSIBLE)
                                    .withAssociationStatus(response.getStatus().toValue())
                                    .build();

                            Timber.d("STATUS: " + response.getStatus());

                            // The identity is stored before the status is returned, so anything
                            // reading the repository after this emission sees the update.
                            mIdentityRepository.storeIdentity(identity);

                            status = response.getStatus();
                        }

                        return status;
                    }
                })
                .defaultIfEmpty(AssociationStatus.ASSOCIATION_NOT_POSSIBLE)
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> removeAssociation() {
        // Same pattern as associate: loading states, subscribed on the IO scheduler.
        return mApi.removeAssociation()
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler);
    }
}
