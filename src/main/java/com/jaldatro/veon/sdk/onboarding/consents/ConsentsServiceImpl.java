/*
 * Bridges the consents network API and the local consents repository, and reports progress as
 * stateful loading states. loadConsents fetches the list for a number, carries each cached
 * accepted flag over into the fresh list on the cache worker, then passes every state to the
 * repository's cache action. confirmTermsOfUse reads version, country code and cached consents
 * from the repository and sends them together in one confirmation request. The accept and decline
 * actions rewrite the cached list on that same cache worker, and getConsents exposes whatever the
 * repository currently emits.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.onboarding.consents.model.GetConsentsResponse;
import com.jaldatro.veon.sdk.onboarding.consents.model.UpdateConsentsRequest;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Keeps consents in ConsentsRepository in step with ConsentsApi. Network calls subscribe on the
 * injected IO scheduler, and cache merges and local edits run one at a time on one computation
 * worker.
 */
public final class ConsentsServiceImpl implements ConsentsService {

    /**
     * Matched ignoring case; agree-to-all never changes this consent, and it never counts when
     * deciding whether all consents are checked.
     */
    private static final String VEON_CONSENT = "veon";
    /**
     * Label of the aggregate consent, matched ignoring case: toggling it sets every non-veon
     * consent, and after each edit its own flag is recomputed to be true only when every regular
     * consent is accepted.
     */
    private static final String AGREE_TO_ALL_CONSENT = "agree_to_all";

    @NotNull private final ConsentsApi mConsentsApi;
    @NotNull private final Scheduler mIoScheduler;
    @NotNull private final ConsentsRepository mConsentsRepository;
    /**
     * One worker of the computation scheduler, which runs what it is given one at a time and in
     * order.
     */
    @NotNull private final Scheduler mCacheScheduler = Schedulers.from(new Executor() {
        // Created once per service, so every command passed to this executor is queued on the same
        // worker, and RxJava workers run scheduled actions sequentially.
        private final Scheduler.Worker mWorker = Schedulers.computation().createWorker();

        @Override
        public void execute(@NotNull final Runnable command) {
            // Adapts the Runnable to the worker's Action0.
            mWorker.schedule(command::run);
        }
    });

    @Inject
    public ConsentsServiceImpl(@NotNull final ConsentsApi consentsApi,
                               @Named("onboarding.scheduler_io") @NotNull final Scheduler ioScheduler,
                               @NotNull final ConsentsRepository consentsRepository) {
        // Each dependency is null-checked, so a missing one fails at construction rather than on
        // the first call.
        mConsentsApi = Preconditions.checkNotNull(consentsApi, "consentsApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mConsentsRepository = Preconditions.checkNotNull(consentsRepository, "consentsRepository");
    }

    @Override
    public Observable<List<Consent>> getConsents() {
        // Delegates to the repository, so subscribers also see what loadConsents and the
        // accept/decline actions write to the cache.
        return mConsentsRepository.getConsents();
    }

    @Override
    public Observable<State> loadConsents(@NotNull final CharSequence msisdn) {
        // Throws at call time for a blank msisdn, before any Observable is built.
        Preconditions.nonBlank(msisdn, "msisdn");
        // Order matters: subscribeOn makes the API call run on the IO scheduler, the transformer
        // wraps it in start, completed and error states, and observeOn moves each state to the
        // cache worker before merging and caching.
        return mConsentsApi.getConsents(msisdn.toString())
                .compose(new RxStatefulLoadingTransformer<>())
                .observeOn(mCacheScheduler)
                .map(state -> {
                    // Only completed states carry a response; start and error states pass through
                    // unchanged.
                    if (state instanceof FetchingCompleted) {
                        final GetConsentsResponse response = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                        final List<Consent> newConsentList = response.getConsentList();
                        // Blocks the cache worker until the repository's single yields the cached
                        // list, so no queued local edit can run in the middle of the merge.
                        final List<Consent> oldConsentList = mConsentsRepository.getConsentsSingle().toBlocking().value();
                        final boolean isAdult = response.isAdult();

                        // An empty cache means there is nothing to keep, so the server's list is
                        // cached as it is.
                        if (!oldConsentList.isEmpty()) {
                            // Keep the old consent state unchanged.
                            for (final Consent oldConsent : oldConsentList) {
                                // Matching uses Consent.equals. Cached consents absent from the
                                // response are dropped, and new ones keep the server's flag.
                                // Example: cached "sms" accepted, server "sms" not accepted, so
                                // the server entry is replaced by a copy that is accepted.
                                final int indexOf = newConsentList.indexOf(oldConsent);
                                if (indexOf >= 0) {
                                    final Consent newConsent = newConsentList.get(indexOf);
                                    if (newConsent.isAccepted() != oldConsent.isAccepted()) {
                                        // The response's own list is edited in place, so it must
                                        // be modifiable.
                                        newConsentList.set(indexOf, newConsent.newBuilder()
                                                .withAccepted(oldConsent.isAccepted())
                                                .build());
                                    }
                                }
                            }

                            // A new response is wrapped so the cached state holds the merged list;
                            // version, country code and adult flag are copied from the server
                            // response.
                            state = new FetchingCompleted<>(new GetConsentsResponse(response.getVersion(), response.getCountryCode(), newConsentList, isAdult));
                        }
                    }
                    // Every state, merged or not, goes on to the repository's cache action.
                    return state;
                })
                .doOnNext(mConsentsRepository.cacheNetworkResponse())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> confirmTermsOfUse() {
        // Zip waits for all three cached values; if any read fails, no request is sent and the
        // error reaches the subscriber.
        return Single.zip(mConsentsRepository.getVersion(),
                mConsentsRepository.getCountryCode(),
                mConsentsRepository.getConsentsSingle(),
                new Func3<Integer, String, List<Consent>, UpdateConsentsRequest>() {
                    @Override
                    public UpdateConsentsRequest call(Integer version, String countryCode, List<Consent> consentList) {
                        return new UpdateConsentsRequest(version, countryCode, consentList);
                    }
                })
                .toObservable()
                .switchMap(new Func1<UpdateConsentsRequest, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(final UpdateConsentsRequest updateConsentsRequest) {
                        // The zip emits only once, so only one confirmation call is made, and its
                        // progress is turned into loading states.
                        return mConsentsApi.confirmTermOfUse(updateConsentsRequest)
                                .compose(new RxStatefulLoadingTransformer<>());
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Action1<String> acceptConsent() {
        // Each call returns a new action; invoking it with a label starts an asynchronous cache
        // edit that marks that consent accepted.
        return new Action1<String>() {
            @Override
            public void call(final String consentId) {
                acceptConsent(consentId, true);
            }
        };
    }

    @Override
    public Action1<String> declineConsent() {
        // Same as acceptConsent, but the edit marks the consent declined.
        return new Action1<String>() {
            @Override
            public void call(final String consentId) {
                acceptConsent(consentId, false);
            }
        };
    }

    /**
     * Updates the consent state and caches it using {@link ConsentsRepository}.
     *
     * @param consentId The label of the consent to update.
     * @param accepted  Denotes that a consent is accepted.
     */
    private void acceptConsent(final String consentId, final boolean accepted) {
        // Runs asynchronously on the cache worker, so the method returns before the cache
        // is updated.
        mConsentsRepository
                .getConsentsSingle()
                .flatMap(new Func1<List<Consent>, Single<List<Consent>>>() {
                    @Override
                    public Single<List<Consent>> call(final List<Consent> consents) {
                        return Observable
                                .from(consents)
                                .map(new Func1<Consent, Consent>() {
                                    @Override
                                    public Consent call(Consent consent) {
                                        // Agree-to-all sets every consent except veon, including
                                        // its own entry, which is recomputed in the next step
                                        // anyway.
                                        if (AGREE_TO_ALL_CONSENT.equalsIgnoreCase(consentId)) {
                                            if (!consent.getLabel().equalsIgnoreCase(VEON_CONSENT)) {
                                                consent = consent.newBuilder()
                                                        .withAccepted(accepted)
                                                        .build();
                                            }
                                        } else {
                                            // Only labels equal ignoring case change; an unknown
                                            // or null id leaves every entry as it was apart from
                                            // the recompute below.
                                            if (consent.getLabel().equalsIgnoreCase(consentId)) {
                                                consent = consent.newBuilder()
                                                        .withAccepted(accepted)
                                                        .build();
                                            }
                                        }
                                        return consent;
                                    }
                                })
                                .toList()
                                .map(new Func1<List<Consent>, List<Consent>>() {
                                    @Override
                                    public List<Consent> call(List<Consent> consents) {
                                        // Example: veon off, "a" on, "b" off, agree_to_all on. "b"
                                        // is off, so allConsentsChecked turns false and
                                        // agree_to_all is stored off; declining one consent
                                        // therefore unchecks the aggregate.
                                        boolean allConsentsChecked = true;
                                        Consent agreeConsent = null;
                                        // -1 is read only after agreeConsent is found; if several
                                        // entries carry the agree-to-all label, the last one wins.
                                        int agreeConsentIndex = -1;
                                        for (int i = 0, size = consents.size(); i < size; i++) {
                                            final Consent consent = consents.get(i);
                                            final String consentLabel = consent.getLabel();
                                            if (!consentLabel.equalsIgnoreCase(VEON_CONSENT)
                                                    && !consentLabel.equalsIgnoreCase(AGREE_TO_ALL_CONSENT)
                                                    && !consent.isAccepted()) {
                                                allConsentsChecked = false;
                                            }
                                            if (consentLabel.equalsIgnoreCase(AGREE_TO_ALL_CONSENT)) {
                                                agreeConsent = consent;
                                                agreeConsentIndex = i;
                                            }
                                        }
                                        if (agreeConsent != null) {
                                            // toList produces a mutable list, so the aggregate
                                            // entry can be replaced in place.
                                            consents.set(agreeConsentIndex,
                                                    agreeConsent.newBuilder()
                                                            .withAccepted(allConsentsChecked)
                                                            .build());
                                        }
                                        return consents;
                                    }
                                })
                                .toSingle();
                    }
                })
                .subscribeOn(mCacheScheduler)
                .subscribe(mConsentsRepository.updateCache());
    }
}
