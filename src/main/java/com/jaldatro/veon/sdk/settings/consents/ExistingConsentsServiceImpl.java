/*
 * Keeps a user's consents in ConsentsRepository's cache and syncs them with ConsentsApi. A load
 * clears pending edits and the cache, fetches the consents on the IO scheduler, and keeps cached
 * acceptance values for consents that appear in the new list. Each state is passed to the
 * repository. Accept and decline rewrite the cached list on a single-worker scheduler and
 * recompute the agree_to_all entry each time. An update zips the cached version, country code,
 * list and the line id of the most recent load, then sends them. The line-id field and the modify
 * subscriptions are the state shared between these paths.
 */
package com.jaldatro.veon.sdk.settings.consents;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.consents.model.Consent;
import com.jaldatro.veon.sdk.onboarding.consents.model.GetConsentsResponse;
import com.jaldatro.veon.sdk.onboarding.consents.model.UpdateConsentsRequest;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ExistingConsentsServiceImpl implements ExistingConsentsService {

    /**
     * Set by every load and read when an update subscribes, so an update targets the line of the
     * most recent load. It is null after a load without a line.
     */
    @Nullable
    private String mConsentsLoadedForLineId;

    /**
     * Tracks cache edits made by accept and decline; a load clears it, which unsubscribes any edit
     * that has not finished.
     */
    @NotNull
    private final CompositeSubscription mModifySubscriptions = new CompositeSubscription();

    @NotNull
    private final ConsentsApi mConsentsApi;

    @NotNull
    private final Scheduler mIoScheduler;

    @NotNull
    private final ConsentsRepository mConsentsRepository;

    /**
     * One worker of the computation scheduler, which runs the edits one at a time and in order.
     */
    @NotNull
    private final Scheduler mCacheScheduler = Schedulers.from(new Executor() {
        // One worker is created for the scheduler's lifetime, so every submitted command runs
        // through the same queue.
        private final Scheduler.Worker mWorker = Schedulers.computation().createWorker();

        @Override
        public void execute(@NotNull final Runnable command) {
            mWorker.schedule(new Action0() {
                @Override
                public void call() {
                    command.run();
                }
            });
        }
    });

    @Inject
    public ExistingConsentsServiceImpl(@NotNull ConsentsApi consentsApi,
                                       @Named("onboarding.scheduler_io") @NotNull Scheduler ioScheduler,
                                       @NotNull ConsentsRepository consentsRepository) {
        mConsentsApi = Preconditions.checkNotNull(consentsApi, "consentsApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mConsentsRepository = Preconditions.checkNotNull(consentsRepository, "consentsRepository");
    }

    /**
     * Sets every consent to the given value except the one labelled "veon" (case-insensitive),
     * including the agree_to_all entry itself.
     */
    private static Observable.Transformer<Consent, Consent> changeStatusOfAgreeToAll(final boolean accepted) {
        return new Observable.Transformer<Consent, Consent>() {
            @Override
            public Observable<Consent> call(Observable<Consent> consentObservable) {
                return consentObservable.map(new Func1<Consent, Consent>() {
                    @Override
                    public Consent call(Consent consent) {
                        // Unchanged consents keep their instance, and changed ones are rebuilt
                        // through the builder.
                        return consent.getLabel().equalsIgnoreCase("veon") ? consent : consent.newBuilder().withAccepted(accepted).build();
                    }
                });
            }
        };
    }

    /**
     * Only consents whose label matches ignoring case change; if none match, every consent passes
     * through unchanged.
     */
    private static Observable.Transformer<Consent, Consent> changeStatusOfConsent(final String consentLabel, final boolean accepted) {
        return new Observable.Transformer<Consent, Consent>() {
            @Override
            public Observable<Consent> call(Observable<Consent> consentObservable) {
                return consentObservable.
                        map(new Func1<Consent, Consent>() {
                            @Override
                            public Consent call(Consent consent) {
                                return consent.getLabel().equalsIgnoreCase(consentLabel) ?
                                        consent.newBuilder().withAccepted(accepted).build() :
                                        consent;
                            }
                        });
            }
        };
    }

    /**
     * Sets agree_to_all to accepted only when every consent other than "veon" and agree_to_all is
     * accepted. For example, [veon=false, a=true, b=false, agree_to_all=true] becomes
     * agree_to_all=false because b is false. With no other consents the flag becomes true, and a
     * list without agree_to_all is returned as it was.
     */
    private static Observable.Transformer<List<Consent>, List<Consent>> updateAgreeToAllStatus() {
        return new Observable.Transformer<List<Consent>, List<Consent>>() {
            @Override
            public Observable<List<Consent>> call(Observable<List<Consent>> listObservable) {
                return listObservable.map(new Func1<List<Consent>, List<Consent>>() {
                    @Override
                    public List<Consent> call(List<Consent> consents) {
                        boolean allConsentsChecked = true;
                        Consent agreeToAllConsent = null;
                        int indexOfAgreeToAllConsent = -1;

                        int size = consents.size();
                        for (int i = 0; i < size; i++) {
                            Consent consent = consents.get(i);
                            String label = consent.getLabel();

                            if (!label.equalsIgnoreCase("veon") && !label.equalsIgnoreCase("agree_to_all")) {
                                allConsentsChecked = (allConsentsChecked && consent.isAccepted());
                            }

                            if (label.equalsIgnoreCase("agree_to_all")) {
                                agreeToAllConsent = consent;
                                indexOfAgreeToAllConsent = i;
                            }
                        }

                        if (agreeToAllConsent != null) {
                            // Replaces the entry in place through set, so the incoming list must
                            // be mutable.
                            consents.set(indexOfAgreeToAllConsent, agreeToAllConsent.newBuilder().withAccepted(allConsentsChecked).build());
                        }
                        return consents;
                    }
                });
            }
        };
    }

    @Override
    public Observable<List<Consent>> getConsents() {
        return mConsentsRepository.getConsents();
    }

    @Override
    public Observable<State> loadUserConsents(@Nullable String lineId, @NotNull String msisdn) {
        // A blank msisdn fails here, before pending edits are cancelled and the cache is cleared.
        Preconditions.nonBlank(msisdn, "msisdn");
        mModifySubscriptions.clear();
        mConsentsRepository.clearCache();

        this.mConsentsLoadedForLineId = lineId;

        // The stateful transformer turns the API call into start, completed or error states. Each
        // state, not only the completed one, then goes to the repository's cacheNetworkResponse,
        // all subscribed on the IO scheduler.
        return mConsentsApi.getUserConsents(lineId, msisdn)
                .compose(new RxStatefulLoadingTransformer<GetConsentsResponse>())
                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        if (state instanceof FetchingCompleted) {

                            GetConsentsResponse response = Objects.uncheckedCast(((FetchingCompleted) state).getContent());

                            List<Consent> newConsentList = response.getConsentList();

                            // Blocks the IO thread until the cache's current list is available.
                            List<Consent> oldConsentList = mConsentsRepository.getConsentsSingle().toBlocking().value();

                            boolean isAdult = response.isAdult();

                            if (!oldConsentList.isEmpty()) {
                                for (Consent oldConsent : oldConsentList) {
                                    // Matching uses Consent's equals through indexOf. For example,
                                    // if the old list has marketing accepted and the new one has
                                    // it declined, the new entry is rebuilt as accepted. Consents
                                    // found only in the new list keep the server's value.
                                    int indexOf = newConsentList.indexOf(oldConsent);

                                    if (indexOf >= 0) {
                                        Consent newConsent = newConsentList.get(indexOf);

                                        if (newConsent.isAccepted() != oldConsent.isAccepted()) {
                                            newConsentList.set(indexOf, newConsent.newBuilder().withAccepted(oldConsent.isAccepted()).build());
                                        }
                                    }
                                }
                                // The rebuilt response keeps the server's version, country code
                                // and adult flag. When the cached list is empty, the original
                                // state passes on unchanged.
                                return new FetchingCompleted<>(new GetConsentsResponse(response.getVersion(), response.getCountryCode(), newConsentList, isAdult));
                            }
                        }

                        return state;
                    }
                }).doOnNext(mConsentsRepository.cacheNetworkResponse())
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> updateConsents() {

        // zip emits only after all four Singles succeed, and an error in any of them fails the
        // update. fromCallable reads the line id at subscription, not when this method is called.
        return Single.zip(
                mConsentsRepository.getVersion(),
                mConsentsRepository.getCountryCode(),
                mConsentsRepository.getConsentsSingle(),
                Single.fromCallable(new Func0<String>() {
                    @Override
                    public String call() {
                        return mConsentsLoadedForLineId;
                    }
                }), new Func4<Integer, String, List<Consent>, String, RxPair<String, UpdateConsentsRequest>>() {
                    @Override
                    public RxPair<String, UpdateConsentsRequest> call(Integer version, String countryCode, List<Consent> consentList, String lineId) {
                        return new RxPair<>(lineId, new UpdateConsentsRequest(version, countryCode, consentList));
                    }
                })

                .toObservable().switchMap(new Func1<RxPair<String, UpdateConsentsRequest>, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(RxPair<String, UpdateConsentsRequest> data) {
                        // Sends the line id and request, and turns the response into start,
                        // completed or error states.
                        return mConsentsApi.updateUserConsents(data.first, data.second)
                                .compose(new RxStatefulLoadingTransformer<>());
                    }
                }).subscribeOn(mIoScheduler);

    }

    @Override
    public Action1<String> acceptConsent() {
        return new Action1<String>() {
            @Override
            public void call(String label) {
                // Each returned Action is a new instance that forwards the label with accepted set
                // to true.
                acceptConsent(label, true);
            }
        };
    }

    @Override
    public Action1<String> declineConsent() {
        return new Action1<String>() {
            @Override
            public void call(String label) {
                // Same as acceptConsent but records the label as declined.
                acceptConsent(label, false);
            }
        };
    }

    /**
     * Reads the cache, applies the change, recomputes agree_to_all and writes the result back on
     * the cache worker, after any earlier edit. The work is tracked so that a new load cancels it.
     */
    private void acceptConsent(String consentLabel, boolean accepted) {
        // Each edit reads a snapshot of the cached list at subscription and flattens it so that
        // the per-consent transformers can map each item.
        Observable<Consent> listOfConsents = mConsentsRepository.getConsentsSingle()
                .toObservable().flatMapIterable(new Func1<List<Consent>, Iterable<Consent>>() {
                    @Override
                    public Iterable<Consent> call(List<Consent> consents) {
                        return consents;
                    }
                });

        // Toggling agree_to_all sets every consent except "veon"; any other label changes only
        // consents with that label.
        if (consentLabel.equalsIgnoreCase("agree_to_all")) {
            listOfConsents = listOfConsents.compose(changeStatusOfAgreeToAll(accepted));
        } else {
            listOfConsents = listOfConsents.compose(changeStatusOfConsent(consentLabel, accepted));
        }

        // The collected list goes through the agree_to_all recompute before updateCache stores it,
        // so a single tick or untick also updates that entry.
        mModifySubscriptions.add(listOfConsents.toList()
                .compose(updateAgreeToAllStatus())
                .subscribeOn(mCacheScheduler)
                .subscribe(mConsentsRepository.updateCache())
        );
    }
}
