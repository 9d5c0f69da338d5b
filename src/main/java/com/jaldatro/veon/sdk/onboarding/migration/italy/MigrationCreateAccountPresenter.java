/*
 * Connects the create-account view to two use cases and records progress in MigrationDataProvider.
 * bind either reports completion at once, when the provider says create-account is done, or wires
 * the view's load and refresh triggers to MigrateAccountUseCase and RefreshStateUseCase. Each run
 * emits State values, which are split by type into the view's start, error and completed handlers.
 * A successful migration is recorded through createAccountComplete, so a later bind skips the use
 * case.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.RefreshStateUseCase;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class MigrationCreateAccountPresenter {

    @NotNull
    private final MigrateAccountUseCase mMigrateAccountUseCase;

    @NotNull
    private final MigrationDataProvider mMigrationDataProvider;

    @NotNull
    private final RefreshStateUseCase mRefreshStateUseCase;

    @Inject
    public MigrationCreateAccountPresenter(@NotNull MigrateAccountUseCase migrateAccountUseCase,
                                           @NotNull MigrationDataProvider migrationDataProvider,
                                           @NotNull RefreshStateUseCase refreshStateUseCase) {

        mMigrateAccountUseCase = Preconditions.checkNotNull(migrateAccountUseCase, "migrateAccountUseCase");

        mMigrationDataProvider = Preconditions.checkNotNull(migrationDataProvider, "migrationDataProvider");

        mRefreshStateUseCase = Preconditions.checkNotNull(refreshStateUseCase, "refreshStateUseCase");
    }

    /**
     * Checks the view for null, then returns one subscription holding every binding; the caller
     * must unsubscribe it to stop the streams.
     */
    Subscription bind(@NotNull MigrationCreateAccountView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        if (mMigrationDataProvider.isCreateAccountComplete()) {
            // When create-account is already done, a single FetchingCompleted with a null payload
            // goes straight to the completed handler, and neither trigger is listened to.
            subscription.add(RxUi.bind(Observable.just(new FetchingCompleted(null)), view.migrateAccountCompleted()));
        } else {
            final ConnectableObservable<State> migrationObservable = view.startMigration()
                    .switchMap(new Func1<Void, Observable<State>>() {
                        @Override
                        public Observable<State> call(Void aVoid) {
                            return mMigrateAccountUseCase.execute();
                        }
                    })
                    .publish();
            subscription.add(RxUi.bind(migrationObservable.ofType(FetchingStart.class), view.migrateAccountStart()));
            subscription.add(RxUi.bind(migrationObservable.ofType(FetchingError.class), view.migrateAccountFailed()));
            subscription.add(
                    RxUi.bind(migrationObservable.ofType(FetchingCompleted.class)
                            .doOnNext(new Action1<FetchingCompleted>() {
                                @Override
                                public void call(FetchingCompleted fetchingCompleted) {
                                    // The provider is updated before each completed item reaches
                                    // the view's handler.
                                    mMigrationDataProvider.createAccountComplete();
                                }
                            }),
                            view.migrateAccountCompleted()));

            final ConnectableObservable<State> refreshStateObservable = view.refreshState()
                    .switchMap(new Func1<Void, Observable<State>>() {
                        @Override
                        public Observable<State> call(Void aVoid) {
                            return mRefreshStateUseCase.execute();
                        }
                    })
                    .publish();
            subscription.add(RxUi.bind(refreshStateObservable.ofType(FetchingStart.class), view.refreshStateStart()));
            subscription.add(RxUi.bind(refreshStateObservable.ofType(FetchingError.class), view.refreshStateFailed()));
            subscription.add(RxUi.bind(refreshStateObservable.ofType(FetchingCompleted.class), view.refreshStateCompleted()));

            // connect is called only after all six handlers are bound, so no State from a run can
            // pass before its handler subscribes. The connect subscriptions join the composite, so
            // unsubscribing also stops the triggers.
            subscription.add(refreshStateObservable.connect());

            subscription.add(migrationObservable.connect());
        }

        return subscription;

    }
}
