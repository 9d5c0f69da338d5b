/*
 * Loads dashboard data for a line id and shares the result as one cached stream of loading states
 * that several readers use. getLoadDataRequest pushes line ids into a subject. A pipeline built in
 * the constructor turns each new id into one API call, records the subscription type in
 * SubscriptionRepository and feeds every state into a replay cache. The four reader methods pick
 * completed states from that same cache and map out one part of the response, so they emit nothing
 * until a load completes.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotBlank;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.glance.Glance;
import com.jaldatro.veon.sdk.selfcare.dashboard.responses.DashboardResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

public class GlobalDashboardServiceImpl implements GlobalDashboardService {

    /**
     * Together with CACHE_SIZE this bounds the replay cache: a state is replayed for at most two
     * minutes, and only the last two states are kept.
     */
    private static final long CACHE_TIME_IN_MINUTES = 2;
    private static final int CACHE_SIZE = 2;

    @NotNull
    private final DashboardApi mDashboardApi;
    @NotNull
    private final SubscriptionRepository mSubscriptionRepository;

    /**
     * Carries requested line ids into the pipeline, where distinctUntilChanged compares each id
     * with the one pushed before it.
     */
    private final BehaviorSubject<String> mLoadDashboardByLineId = BehaviorSubject.create();
    /**
     * Every public method reads from this one subject, so all callers share one request instead of
     * starting their own.
     */
    private final ReplaySubject<State> mResponseSubject;

    @Inject
    public GlobalDashboardServiceImpl(@NotNull DashboardApi dashboardApi, @NotNull SubscriptionRepository subscriptionRepository, @NotNull final Scheduler ioScheduler) {
        Timber.tag("ClientModule").d("GlobalDashboardServiceImpl");
        mDashboardApi = Preconditions.checkNotNull(dashboardApi, "dashboardApi");
        mSubscriptionRepository = Preconditions.checkNotNull(subscriptionRepository, "subscriptionRepository");
        Preconditions.checkNotNull(ioScheduler, "ioScheduler");

        // The io scheduler is the clock for expiry: a state emitted now is no longer replayed to a
        // subscriber that arrives more than two minutes later.
        mResponseSubject = ReplaySubject.createWithTimeAndSize(CACHE_TIME_IN_MINUTES, TimeUnit.MINUTES, CACHE_SIZE, ioScheduler);

        // Wired once for the object's lifetime: repeated and blank ids are dropped, and switchMap
        // unsubscribes from the running request when a different id arrives, so states of an older
        // line never reach the cache after a newer one is requested.
        mLoadDashboardByLineId.distinctUntilChanged()
                .filter(FilterNotBlank.INSTANCE)
                .switchMap(new Func1<String, Observable<State>>() {
                    @Override
                    public Observable<State> call(final String lineId) {
                        return mDashboardApi.getDashboardData(Preconditions.nonBlank(lineId, "lineId"))
                                .compose(new RxStatefulLoadingTransformer<>())
                                .subscribeOn(ioScheduler)
                                .doOnNext(new Action1<State>() {
                                    @Override
                                    public void call(State state) {
                                        if (state instanceof FetchingCompleted) {
                                            DashboardResponse content = (DashboardResponse) ((FetchingCompleted) state).getContent();
                                            if (content != null) {
                                                SubscriptionType subscriptionType = content.getHeader().getSubscriptionType();
                                                mSubscriptionRepository.setSubscription(subscriptionType);
                                            }
                                        }
                                    }
                                });
                    }
                })
                .subscribe(mResponseSubject);
    }

    /**
     * Returns the shared state stream without exposing the subject; for example, two calls with
     * the same id within two minutes, with no error in between, make one API call and both callers
     * get the replayed states.
     */
    @Override
    public Observable<? extends State> getLoadDataRequest(@NotNull String lineId) {
        // Re-requests only when the cache holds no value or its latest state is an error.
        if (!mResponseSubject.hasAnyValue() || mResponseSubject.getValue() instanceof FetchingError) {
            // Reset so distinctUntilChanged lets the same line id trigger a new request
            mLoadDashboardByLineId.onNext(null);
        }
        // A new id starts a request through switchMap; a repeated id is dropped unless the null
        // above was pushed first.
        mLoadDashboardByLineId.onNext(lineId);
        return mResponseSubject.asObservable();

    }

    /**
     * Each subscriber first gets the completed states still cached, then later ones; pending and
     * error states are skipped by ofType.
     */
    @Override
    public Observable<BalanceModel> getBalance() {
        return mResponseSubject.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, DashboardResponse>() {
                    @Override
                    public DashboardResponse call(FetchingCompleted fetchingCompleted) {
                        return (DashboardResponse) fetchingCompleted.getContent();
                    }
                })
                .filter(FilterNotNull.INSTANCE)
                .map(new Func1<DashboardResponse, BalanceModel>() {
                    @Override
                    public BalanceModel call(DashboardResponse dashboardResponse) {
                        // Built from the response header alone.
                        return new BalanceModel(dashboardResponse.getHeader().getBalance(),
                                dashboardResponse.getHeader().getPreviousBalance(),
                                dashboardResponse.getHeader().getCurrencyCode(), dashboardResponse.getHeader().getSubscriptionType(), dashboardResponse.getHeader().getDeactivationLimit());
                    }
                });
    }

    /**
     * Same path as getBalance, but emits only the glance from the header.
     */
    @Override
    public Observable<Glance> getGlance() {
        return mResponseSubject.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, DashboardResponse>() {
                    @Override
                    public DashboardResponse call(FetchingCompleted fetchingCompleted) {
                        return (DashboardResponse) fetchingCompleted.getContent();
                    }
                })
                .filter(FilterNotNull.INSTANCE)
                .map(new Func1<DashboardResponse, Glance>() {
                    @Override
                    public Glance call(DashboardResponse dashboardResponse) {
                        return dashboardResponse.getHeader().getGlance();
                    }
                });
    }

    /**
     * The bucket list sits outside the header and is read from the response itself.
     */
    @Override
    public Observable<List<Bucket>> getBuckets() {
        return mResponseSubject.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, DashboardResponse>() {
                    @Override
                    public DashboardResponse call(FetchingCompleted fetchingCompleted) {
                        return (DashboardResponse) fetchingCompleted.getContent();
                    }
                })
                .filter(FilterNotNull.INSTANCE)
                .map(new Func1<DashboardResponse, List<Bucket>>() {
                    @Override
                    public List<Bucket> call(DashboardResponse dashboardResponse) {
                        return dashboardResponse.getBuckets();
                    }
                });
    }

    /**
     * Like the other readers, emits nothing until a load completes.
     */
    @Override
    public Observable<SubscriptionState> getSubscriptionState() {
        return mResponseSubject.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, DashboardResponse>() {
                    @Override
                    public DashboardResponse call(FetchingCompleted fetchingCompleted) {
                        return (DashboardResponse) fetchingCompleted.getContent();
                    }
                })
                .filter(new FilterNotNull())
                .map(new Func1<DashboardResponse, SubscriptionState>() {
                    @Override
                    public SubscriptionState call(DashboardResponse dashboardResponse) {
                        return dashboardResponse.getSubscriptionState();
                    }
                });
    }
}
