/*
 * Drives the returning-user prompt: bind fills the view with the stored country prefix and number,
 * then on each log-in tap asks DiscoveryService what kind of subscriber that number is. The
 * resulting State stream is shared and split by type. Loading and error states go to the view's
 * start and failure sinks, while completed results are unwrapped to a Strategy and routed to the
 * new- or existing-subscriber sink. Every binding is collected in one CompositeSubscription, which
 * the caller unsubscribes to detach the view.
 */
package com.jaldatro.veon.sdk.onboarding.returning;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ReturningUserPromptPresenter {

    /**
     * The spaced form is only for display; detection uses the unspaced form below, so prefix P and
     * number N show as "P N" on screen but go to DiscoveryService as "PN".
     */
    private static final String MSISDN_FORMAT = "%s %s";
    private static final String MSISDN_FORMAT_NO_SPACE = "%s%s";

    @NotNull
    private final IdentityRepository mIdentityRepository;

    @NotNull
    private final DiscoveryService mDiscoveryService;

    @Inject
    public ReturningUserPromptPresenter(
            @NotNull IdentityRepository identityRepository,
            @NotNull DiscoveryService discoveryService) {
        mIdentityRepository = Preconditions.checkNotNull(identityRepository, "identityRepository");
        mDiscoveryService = Preconditions.checkNotNull(discoveryService, "discoveryService");
    }

    /**
     * The identity is read once here for the prefilled text but again on every tap, so a
     * repository change after bind reaches detection, not the text field.
     */
    Subscription bind(@NotNull ReturningUserPromptView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        String msisdn = String.format(MSISDN_FORMAT,
                mIdentityRepository.getIdentity().getCountryPrefix(),
                mIdentityRepository.getIdentity().getMsisdn());

        subscription.add(RxUi.bind(Observable.just(msisdn), view.preFilledMsisdn()));
        // switchMap drops an unfinished detection when the user taps again. share lets the ofType
        // bindings below use one upstream subscription, so each tap sends one request rather than
        // one per binding.
        Observable<State> detectionResult = view.onLogIn()
                .switchMap(new Func1<Void, Observable<? extends State>>() {
            @Override
            public Observable<? extends State> call(Void aVoid) {
                String msisdnNoSpace = String.format(MSISDN_FORMAT_NO_SPACE,
                        mIdentityRepository.getIdentity().getCountryPrefix(),
                        mIdentityRepository.getIdentity().getMsisdn());
                return mDiscoveryService.getUserType(Observable.just(msisdnNoSpace));
            }
        }).share();

        subscription.add(RxUi.bind(detectionResult.ofType(FetchingError.class),
                view.detectionFailed()));
        subscription.add(RxUi.bind(detectionResult.ofType(FetchingStart.class),
                view.detectionStarted()));

        // The content is cast to Strategy, so a completed state must carry one; a Strategy that is
        // neither NewSubscriber nor ExistingSubscriber reaches no sink.
        Observable<Strategy> veonOnBoarderResult = detectionResult
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, Strategy>() {
                    @Override
                    public Strategy call(FetchingCompleted fetchingCompleted) {
                        return (Strategy)fetchingCompleted.getContent();
                    }
                }).share();
        subscription.add(RxUi.bind(veonOnBoarderResult.ofType(NewSubscriber.class),
                view.newSubscriber()));
        subscription.add(RxUi.bind(veonOnBoarderResult.ofType(ExistingSubscriber.class),
                view.existingSubscriber()));

        return subscription;
    }
}
