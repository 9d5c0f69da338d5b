/*
 * Connects a consents screen to loading, editing and confirming user consents. At bind time the
 * identity decides the load path: a WIND-associated identity loads for the first line from the
 * lines repository, and any other identity loads by its phone number with no line id. The load
 * results are published once and split by state type into several view sinks, so the shared stream
 * is connected only after every branch is attached. Accept and decline taps edit the service's
 * cache, and confirm sends the cached list. The returned CompositeSubscription owns every binding
 * and the connection, so unsubscribing it tears the whole screen down.
 */
package com.jaldatro.veon.sdk.settings.consents;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.consents.model.GetConsentsResponse;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public final class ExistingConsentsPresenter {

    private static final int FIRST_LIST_ITEM = 0;

    @NotNull
    private final ExistingConsentsService mService;

    @NotNull
    private final LinesRepository mLinesRepository;

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @Inject
    public ExistingConsentsPresenter(@NotNull ExistingConsentsService service,
                                     @NotNull LinesRepository linesRepository,
                                     @NotNull IdentityRepository identityRepository) {
        // Null dependencies are rejected at construction rather than on first use in bind.
        mService = Preconditions.checkNotNull(service, "service");
        mLinesRepository = Preconditions.checkNotNull(linesRepository, "linesRepository");
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
    }

    public Subscription bind(@NotNull ExistingConsentsView view) {
        Preconditions.checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        final Observable<List<Line>> lines = mLinesRepository.getLines();
        final Observable<FetchingError> linesError = mLinesRepository.getLinesExceptions();

        final Observable<FetchingError> errorObservable;
        final ConnectableObservable<State> consents;
        if (isWindAndAssociated()) {
            // combineLatest re-emits on a new request or a new lines list once both have emitted,
            // so a changed line list also triggers a reload after the first request.
            consents = Observable.combineLatest(view.requestConsents(), lines, new Func2<Void, List<Line>, Line>() {
                @Override
                public Line call(Void aVoid, List<Line> lines) {
                    // Always uses the first line. An empty line list yields null, and no load follows.
                    return lines.isEmpty() ? null : lines.get(FIRST_LIST_ITEM);
                }
            }).switchMap(new Func1<Line, Observable<State>>() {
                @Override
                public Observable<State> call(Line line) {
                    // A null here comes from an empty line list, and the empty stream emits no
                    // start, completion or error for it.
                    if (line == null) {
                        return Observable.empty();
                    }
                    // switchMap unsubscribes from the previous load when a new line arrives, so
                    // only the latest request's states reach the view.
                    return mService.loadUserConsents(line.getLineId(), line.getMsisdn());
                }
            }).publish();
            // Failures to fetch lines go to the same failure sink as consent-load errors.
            errorObservable = Observable.merge(consents.ofType(FetchingError.class), linesError);
        } else {
            // The identity is read again on every request, so a changed phone number is picked up
            // by the next load.
            consents = view.requestConsents().switchMap(new Func1<Void, Observable<State>>() {
                @Override
                public Observable<State> call(Void ignored) {
                    Identity identity = mIdentityRepository.getIdentity();
                    String msisdn = identity.getFullPhoneNumberWithoutSign().toString();
                    return mService.loadUserConsents(null, msisdn);
                }
            }).publish();
            errorObservable = consents.ofType(FetchingError.class);
        }

        // Each completed load yields one adult flag. share lets the binding below and the
        // confirm-button logic use a single upstream subscription.
        final Observable<Boolean> isUserAdult = consents.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, Boolean>() {
                    @Override
                    public Boolean call(FetchingCompleted fetchingCompleted) {
                        GetConsentsResponse response = Objects.uncheckedCast(fetchingCompleted.getContent());
                        return response.isAdult();
                    }
                }).share();

        subscription.add(RxUi.bind(consents.ofType(FetchingStart.class), view.getConsentsStart()));
        subscription.add(RxUi.bind(errorObservable, view.getConsentsFailure()));
        subscription.add(RxUi.bind(consents.ofType(FetchingCompleted.class), view.getConsentsCompleted()));
        subscription.add(RxUi.bind(isUserAdult, view.isUserAdult()));
        // These consents updated by external event
        subscription.add(RxUi.bind(mService.getConsents(), view.listOfConsents()));
        // Computed once at bind, so a later change in identity does not update the switcher until
        // the next bind.
        subscription.add(RxUi.bind(Observable.just(isWindAndAssociated()), view.showMultilineSwitcher()));

        // Shared because each stream is subscribed twice: once to edit the cache and once to
        // enable the confirm button.
        Observable<String> userAcceptConsentObservable = view.userAcceptConsent().share();
        Observable<String> userDeclineConsentObservable = view.userDeclineConsent().share();

        subscription.add(userAcceptConsentObservable.subscribe(mService.acceptConsent()));
        subscription.add(userDeclineConsentObservable.subscribe(mService.declineConsent()));

        // For an adult the button starts disabled and becomes enabled on the first accept or
        // decline. For example, a true flag emits false, then a tap on any consent emits true and
        // the inner stream completes. Each new adult flag restarts this, and a minor always gets
        // false.
        final Observable<Boolean> enableConfirmationButton = isUserAdult
                .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean isUserAdult) {
                        if (isUserAdult) {
                            return Observable.merge(userAcceptConsentObservable, userDeclineConsentObservable).first()
                                    .map(new Func1<String, Boolean>() {
                                        @Override
                                        public Boolean call(String label) {
                                            return true;
                                        }
                                    })
                                    .startWith(false);
                        } else {
                            return Observable.just(false);
                        }
                    }
                });
        subscription.add(RxUi.bind(enableConfirmationButton, view.enableConfirmButton()));

        // A new confirm tap drops any update still in flight. share keeps one update per tap for
        // the three state bindings below.
        final Observable<State> createAccountObservable = view.onConfirm()
                .switchMap(new Func1<Void, Observable<State>>() {
                    @Override
                    public Observable<State> call(Void aVoid) {
                        return mService.updateConsents();
                    }
                }).share();

        subscription.add(RxUi.bind(createAccountObservable.ofType(FetchingError.class), view.sendConfirmationFailure()));
        subscription.add(RxUi.bind(createAccountObservable.ofType(FetchingStart.class), view.sendConfirmationStart()));
        subscription.add(RxUi.bind(createAccountObservable.ofType(FetchingCompleted.class), view.sendConfirmationCompleted()));

        // Connecting last ensures every ofType branch is already subscribed when the first load
        // state is emitted, so early states such as the start are not lost.
        subscription.add(consents.connect());
        return subscription;
    }

    /**
     * The identity is read on each call; true only when it is associated and its associated
     * operator is WIND.
     */
    private boolean isWindAndAssociated() {
        Identity identity = mIdentityRepository.getIdentity();
        return (identity.isAssociated() && identity.getAssociatedOpCo() == Opco.WIND);
    }

}
