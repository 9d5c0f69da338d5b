/*
 * Keeps a list of at most CAPACITY top offers that is fed from two sources: offers pushed through
 * the constructor's observable are added at the front, and each completed CMS load replaces the
 * whole list. After either change, a copy of the list is published to streamOfTopOffers
 * subscribers while the store's lock is held. loadTopOffers passes non-completed fetching states
 * through unchanged and turns a completed one into a FetchingCompleted holding the new TopOffer
 * list.
 */
package com.solvarel.cms.topoffers;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.model.CtaActionType;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferCategory;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.topoffers.mappers.OfferCategoryToOfferNewsItemMapper;
import com.solvarel.cms.topoffers.mappers.OfferNewsItemToTopOfferMapper;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public final class TopOfferServiceImpl implements TopOfferService {

    /**
     * Upper bound for offers added by push and for the offers that loadTopOffers keeps.
     */
    static final int CAPACITY = 5;

    /**
     * Does not replay, so a subscriber sees only the lists published after it subscribes.
     */
    private final PublishSubject<List<TopOffer>> mTopOfferPublishSubject = PublishSubject.create();
    /**
     * Guarded by its own monitor: every change to it and every read of it happens inside a
     * synchronized block on this object.
     */
    private final TopOfferStore mTopOfferStore = new TopOfferStore();

    private final CmsService mCmsService;
    private final OfferCategoryToOfferNewsItemMapper mOfferCategoryToOfferNewsItemMapper;
    private final OfferNewsItemToTopOfferMapper mOfferNewsItemToTopOfferMapper;
    @NotNull
    private final Scheduler mIoScheduler;

    @Inject
    public TopOfferServiceImpl(@NotNull CmsService cmsService,
                               @NotNull Observable<OfferNewsItem> topOffersFromPush,
                               @Named("scheduler_io") @NotNull Scheduler ioScheduler) {
        mCmsService = Preconditions.checkNotNull(cmsService, "cmsService");

        Preconditions.checkNotNull(topOffersFromPush, "topOffersFromPush");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");

        mOfferCategoryToOfferNewsItemMapper = new OfferCategoryToOfferNewsItemMapper();
        mOfferNewsItemToTopOfferMapper = new OfferNewsItemToTopOfferMapper();

        // Subscribed during construction, so pushed offers are stored as soon as the service
        // exists, even before anyone streams them, and they appear in the next published list.
        topOffersFromPush
                .compose(new OfferNewsItemToTopOfferMapper())
                .subscribe(new Action1<TopOffer>() {
                    @Override
                    public void call(TopOffer topOffer) {
                        // The lock stops a push and a load completion, which may arrive on
                        // different threads, from interleaving their changes, and it keeps the
                        // subject's onNext calls from overlapping.
                        synchronized (mTopOfferStore) {
                            mTopOfferStore.add(topOffer);

                            publishStream();
                        }
                    }
                });
    }

    @Override
    public Observable<State> loadTopOffers(@NotNull OfferCategoriesRequest request) {
        Preconditions.checkNotNull(request, "request");

        return mCmsService.getOfferCategorires(request)
                .flatMap(new Func1<State, Observable<State>>() {
                    @Override
                    public Observable<State> call(State state) {
                        // Only completion states are rewritten; start and error states are
                        // re-emitted as they are by the else branch.
                        if (state instanceof FetchingCompleted) {
                            return Observable.just(state)
                                    .ofType(FetchingCompleted.class)
                                    .map(new Func1<FetchingCompleted, List<OfferCategory>>() {
                                        @Override
                                        public List<OfferCategory> call(FetchingCompleted fetchingCompleted) {
                                            return (List<OfferCategory>) Objects.uncheckedCast(fetchingCompleted.getContent());
                                        }
                                    })
                                    .compose(mOfferCategoryToOfferNewsItemMapper)
                                    .filter(new Func1<OfferNewsItem, Boolean>() {
                                        @Override
                                        public Boolean call(OfferNewsItem offerNewsItem) {
                                            return CtaActionType.findById(offerNewsItem.getCtaAction()) != CtaActionType.UNKNOWN
                                                    && offerNewsItem.isTopNews();
                                        }
                                    })
                                    .take(CAPACITY)
                                    .compose(mOfferNewsItemToTopOfferMapper)
                                    .toList()
                                    .doOnNext(new Action1<List<TopOffer>>() {
                                        @Override
                                        public void call(List<TopOffer> topOffers) {
                                            synchronized (mTopOfferStore) {
                                                // set copies the list, so the store never shares it
                                                // with the FetchingCompleted built below.
                                                mTopOfferStore.set(topOffers);

                                                publishStream();
                                            }
                                        }
                                    })
                                    .map(new Func1<List<TopOffer>, State>() {
                                        @Override
                                        public State call(List<TopOffer> topOffers) {
                                            return new FetchingCompleted(topOffers);
                                        }
                                    });
                        } else {
                            return Observable.just(state);
                        }
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    /**
     * Callers must hold the mTopOfferStore lock, and both call sites do, so the copy sees a
     * consistent list.
     */
    private void publishStream() {
        // Publishes a copy of the store's list, so a later add or set does not change the list a
        // subscriber already received.
        mTopOfferPublishSubject.onNext(new LinkedList<>(mTopOfferStore.getItems()));
    }

    @Override
    public Observable<List<TopOffer>> streamOfTopOffers() {
        return mTopOfferPublishSubject;
    }

    /**
     * Newest-first list with no locking of its own; the enclosing service synchronizes on this
     * instance around every use.
     */
    private static class TopOfferStore {
        private LinkedList<TopOffer> mTopOffers = new LinkedList<>();

        List<TopOffer> getItems() {
            return mTopOffers;
        }

        /**
         * No trimming happens here; loadTopOffers caps the list with take(CAPACITY) before calling
         * set.
         */
        void set(List<TopOffer> topOffers) {
            mTopOffers = new LinkedList<>(topOffers);
        }

        void add(TopOffer topOffer) {
            // push inserts at the head, so the newest offer comes first and the oldest sits at the
            // tail.
            mTopOffers.push(topOffer);

            // Example: with five stored, adding a sixth gives redundantAmount 1 and drops the tail
            // item; with three stored the amount is negative, so the loop removes nothing.
            int redundantAmount = mTopOffers.size() - CAPACITY;
            removeLast(redundantAmount);
        }

        private void removeLast(int redundantAmount) {
            for (int i = 0; i < redundantAmount; i++) {
                mTopOffers.removeLast();
            }
        }
    }
}
