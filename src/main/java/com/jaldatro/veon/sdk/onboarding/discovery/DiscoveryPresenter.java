/*
 * Wires the onboarding discovery screen to number validation and user-type detection with RxJava.
 * bind() takes the view's input streams, records entered numbers in the shared
 * DiscoveryStateRepository and updated Identity records, and calls the validator and the discovery
 * service. It then hands each result stream back to a view consumer. Every resulting Subscription
 * is collected in one CompositeSubscription, so unsubscribing the returned value tears the whole
 * screen wiring down.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.ExistingSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.NewSubscriber;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.onboarding.utils.MsisdnUtils;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class DiscoveryPresenter {

    @NotNull
    private final DiscoveryService mService;
    @NotNull
    private final DiscoveryStateRepository mDiscoveryStateRepository;
    @NotNull
    private final IdentityRepository mIdentityRepository;
    @NotNull
    private final CountryRepository mCountryRepository;
    @NotNull
    private final MsisdnValidator mMsisdnValidator;
    /**
     * Scheduler on which detection side effects such as identity writes run, taken from the named
     * injection binding.
     */
    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    DiscoveryPresenter(@NotNull DiscoveryService service, @NotNull IdentityRepository onBoarderProvider,
                       @NotNull DiscoveryStateRepository discoveryStateRepository,
                       @NotNull CountryRepository countryRepository,
                       @NotNull MsisdnValidator msisdnValidator,
                       @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler) {
        // Each dependency is null-checked here, so a wiring mistake fails at construction instead
        // of inside a stream.
        mService = checkNotNull(service, "service");
        mDiscoveryStateRepository = checkNotNull(discoveryStateRepository, "discoveryStateRepository");
        mIdentityRepository = checkNotNull(onBoarderProvider, "onBoarderProvider");
        mCountryRepository = checkNotNull(countryRepository, "countryRepository");
        mMsisdnValidator = checkNotNull(msisdnValidator, "msisdnValidator");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
    }

    /**
     * Returns the composite of all bindings made below. The caller owns it and must unsubscribe it
     * to stop every stream.
     */
    Subscription bind(@NotNull final DiscoveryView view) {

        checkNotNull(view, "view");
        final CompositeSubscription subscription = new CompositeSubscription();

        // A number stored by an earlier entry prefills the field. A null value is filtered out and
        // replaced by defaultIfEmpty's value, so the view always receives exactly one value.
        final Observable<CharSequence> preFilledMsisdn = Observable.just(mDiscoveryStateRepository.getPhoneNumber())
                .filter(new FilterNotNull<>())
                .defaultIfEmpty("");

        subscription.add(RxUi.bind(preFilledMsisdn, view.preFilledMsisdn()));

        // Same prefill rule, applied to the country code.
        final Observable<CharSequence> preFilledCountryCode = Observable.just(mDiscoveryStateRepository.getCountryCode())
                .filter(new FilterNotNull<>())
                .defaultIfEmpty("");

        subscription.add(RxUi.bind(preFilledCountryCode, view.preFilledCountryCode()));


        // Each (country code, number) pair from the view is stored first, so a later bind() can
        // prefill it, and then validated. switchMap drops a validation still running when newer
        // input arrives, and share() lets the two mapped streams below use one validation per
        // input.
        final Observable<MsisdnValidatorResult> validateMsisdnResult =
                view.msisdns()
                        .doOnNext(new Action1<RxPair<CharSequence, CharSequence>>() {
                            @Override
                            public void call(RxPair<CharSequence, CharSequence> pair) {
                                mDiscoveryStateRepository.setCountryCode(pair.first);
                                mDiscoveryStateRepository.setPhoneNumber(pair.second);
                            }
                        })
                        .switchMap(new Func1<RxPair<CharSequence, CharSequence>, Observable<MsisdnValidatorResult>>() {
                            @Override
                            public Observable<MsisdnValidatorResult> call(RxPair<CharSequence, CharSequence> msisdn) {
                                return mMsisdnValidator.validateMsisdn(msisdn.first.toString(), msisdn.second.toString());
                            }
                        })
                        .share();

        // The button is enabled exactly when the latest validation says the number is valid.
        final Observable<Boolean> validateMsisdnEnableButton =
                validateMsisdnResult.map(new Func1<MsisdnValidatorResult, Boolean>() {
                    @Override
                    public Boolean call(MsisdnValidatorResult msisdnValidatorResult) {
                        return msisdnValidatorResult.isValid();
                    }
                });

        subscription.add(RxUi.bind(validateMsisdnEnableButton, view.enableButton()));


        // The error indication is shown only for MAXIMUM_EXCEEDED. A null reason and OTHER both
        // map to false, so other invalid inputs only disable the button.
        final Observable<Boolean> validateMsisdnIndicateValidityError =
                validateMsisdnResult.map(new Func1<MsisdnValidatorResult, Boolean>() {
                    @Override
                    public Boolean call(MsisdnValidatorResult msisdnValidatorResult) {
                        MsisdnInvalidReason invalidReason = msisdnValidatorResult.getMisdnInvalidReason();
                        return invalidReason != null &&
                                msisdnValidatorResult.getMisdnInvalidReason() == MsisdnInvalidReason.MAXIMUM_EXCEEDED;
                    }
                });

        subscription.add(RxUi.bind(validateMsisdnIndicateValidityError, view.indicateInvalidMsisdn()));

        // Takes (country code, number) pairs from the view and runs them through the validator's
        // zero-digit suppression. The resulting (number, flag) pair goes to the view's combined
        // set-and-detect consumer, and switchMap keeps only the newest request.
        final Observable<RxPair<CharSequence, Boolean>> suppressZeroDigitsMsisdn =
                view.suppressZeroDigitsMsisdn()
                .switchMap(new Func1<RxPair<String, CharSequence>, Observable<RxPair<CharSequence, Boolean>>>() {
                    @Override
                    public Observable<RxPair<CharSequence, Boolean>> call(RxPair<String, CharSequence> countryCodeMsisdnPair) {
                        return mMsisdnValidator.suppressZeroDigits(countryCodeMsisdnPair.first,
                                countryCodeMsisdnPair.second);
                    }
                });

        subscription.add(RxUi.bind(suppressZeroDigitsMsisdn, view.setValidatedMsisdnAndDetectVeonUser()));

        // observeOn moves the identity writes and the service call off the emitting thread onto
        // the IO scheduler.
        final Observable<State> detectionResult = view.detectVeonUser()
                .observeOn(mIoScheduler)
                .doOnNext(new Action1<RxPair<CharSequence, CharSequence>>() {
                    @Override
                    public void call(RxPair<CharSequence, CharSequence> msisdn) {
                        // The country code and number are joined to look up the operator; for
                        // example "44" and "7700900123" give "447700900123".
                        String fullMsisdn = msisdn.first.toString() + msisdn.second.toString();
                        Opco opco = MsisdnUtils.getOpcoFromMsisdn(mCountryRepository, fullMsisdn);

                        // An empty Identity is stored first when none exists, so the builder below
                        // always has a base to copy.
                        if (mIdentityRepository.getIdentity() == null) {
                            mIdentityRepository.storeIdentity(new Identity());
                        }
                        // Overwrites the prefix, operator and number, sets the OpCo flag to false
                        // and sets the association status to not possible. The msisdn field keeps
                        // only the number part, without the prefix.
                        Identity identity = mIdentityRepository.getIdentity().newBuilder()
                                .withCountryPrefix(msisdn.first.toString())
                                .withAssociatedOpCo(opco.getValue())
                                .withIsOpCo(false)
                                .withAssociationStatus(AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue())
                                .withMsisdn(msisdn.second.toString()).build();
                        mIdentityRepository.storeIdentity(identity);
                    }
                })
                .switchMap(new Func1<RxPair<CharSequence, CharSequence>, Observable<State>>() {
                    @Override
                    public Observable<State> call(RxPair<CharSequence, CharSequence> userPair) {
                        // The service receives the full joined number and removes one leading plus
                        // sign itself.
                        String user = userPair.first.toString() + userPair.second.toString();
                        return mService.getUserType(Observable.just(user));
                    }
                })
                .share();

        // detectionResult is shared, so these two bindings and the strategy stream below run one
        // identity update and one service call per detection instead of one per subscriber.
        subscription.add(RxUi.bind(detectionResult.ofType(FetchingError.class), view.detectionFailed()));

        subscription.add(RxUi.bind(detectionResult.ofType(FetchingStart.class), view.detectionStarted()));

        // A completed state's content is cast to Strategy, so the service must complete with a
        // Strategy as content.
        final Observable<Strategy> veonOnBoarderResult =
                detectionResult.ofType(FetchingCompleted.class)
                        .map(new Func1<FetchingCompleted, Strategy>() {
                            @Override
                            public Strategy call(FetchingCompleted fetchingCompleted) {
                                return (Strategy) fetchingCompleted.getContent();
                            }
                        })
                        .share();

        // Strategies are routed by subtype. A Strategy that is neither a NewSubscriber nor an
        // ExistingSubscriber reaches no view consumer.
        subscription.add(RxUi.bind(veonOnBoarderResult.ofType(NewSubscriber.class), view.newSubscriber()));

        subscription.add(RxUi.bind(veonOnBoarderResult.ofType(ExistingSubscriber.class), view.existingSubscriber()));

        return subscription;
    }


}
