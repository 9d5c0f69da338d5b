/*
 * Removes the account association and reports the outcome to an UnassociateAccountView. bind()
 * starts the removal. When the removal completes, it invalidates the lines repository and fetches
 * the association status again. A status of ASSOCIATION_IS_POSSIBLE is reported as success. A
 * removal error, a status error or any other status goes to the error callback.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class UnassociateAccountPresenter {
    private final AssociationService mAssociationService;
    @NotNull
    private final LinesRepository mLinesRepository;

    @Inject
    public UnassociateAccountPresenter(@NotNull AssociationService associationService,
                                       @NotNull LinesRepository linesRepository) {
        mAssociationService = Preconditions.checkNotNull(associationService, "associationService");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
    }

    public Subscription bind(@NotNull UnassociateAccountView view) {
        Preconditions.checkNotNull(view);
        CompositeSubscription subscription = new CompositeSubscription();

        // share() lets the completed branch and the error branch below use one removal request,
        // instead of each subscription starting its own.
        Observable<State> removeAssociationObservable = mAssociationService.removeAssociation().share();

        // switchMap drops a status request still in flight if another completion arrives. The
        // trailing share() means the success filter, the failure filter and the error merge
        // together cause one invalidation and one status request, not three.
        Observable<AssociationStatus> getAssociationStatusObservable = removeAssociationObservable
                .ofType(FetchingCompleted.class)
                .switchMap(new Func1<FetchingCompleted, Observable<AssociationStatus>>() {
                    @Override
                    public Observable<AssociationStatus> call(FetchingCompleted fetchingCompleted) {
                        // Runs once for each FetchingCompleted from the removal, before the new
                        // status is requested.
                        mLinesRepository.invalidate();
                        return mAssociationService.getAssociationStatus();
                    }
                })
                .share();

        Observable<AssociationStatus> validAssociationStatusObservable = getAssociationStatusObservable
                .filter(new Func1<AssociationStatus, Boolean>() {
                    @Override
                    public Boolean call(AssociationStatus associationStatus) {
                        return associationStatus == AssociationStatus.ASSOCIATION_IS_POSSIBLE;
                    }
                });

        Observable<AssociationStatus> invalidAssociationStatusObservable = getAssociationStatusObservable
                .filter(new Func1<AssociationStatus, Boolean>() {
                    @Override
                    public Boolean call(AssociationStatus associationStatus) {
                        return associationStatus != AssociationStatus.ASSOCIATION_IS_POSSIBLE;
                    }
                });

        // Merging puts every failure path onto one stream, so the view shows an error whichever
        // step failed. For example, a status other than ASSOCIATION_IS_POSSIBLE arrives here as
        // that status object itself.
        Observable<Object> unassocationErrorObservable = Observable.merge(
                removeAssociationObservable.ofType(FetchingError.class),
                getAssociationStatusObservable.ofType(FetchingError.class),
                invalidAssociationStatusObservable
        );

        subscription.add(RxUi.bind(validAssociationStatusObservable, view.processUnassociationSuccess()));
        subscription.add(RxUi.bind(unassocationErrorObservable, view.processUnassociationError()));

        // Unsubscribing the returned composite stops both view bindings at once.
        return subscription;
    }
}
