/*
 * Connects a WhatsNewView to the CMS service: each non-null request from the view starts a
 * category fetch, and the fetch's start, error and completion states go back to the view. Each
 * completed fetch is also split into single news items, and items whose call-to-action type
 * resolves to UNKNOWN are dropped before they reach offerAdd. bind returns one composite holding
 * every binding, so unsubscribing it detaches the view.
 */
package com.solvarel.cms.offers;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.model.CtaActionType;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferCategory;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.topoffers.mappers.OfferCategoryToOfferNewsItemMapper;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class WhatsNewPresenter {
    private final CmsService mCmsService;
    private final OfferCategoryToOfferNewsItemMapper mOfferCategoryToOfferNewsItemMapper;

    public WhatsNewPresenter(@NotNull CmsService cmsService) {
        mCmsService = Preconditions.checkNotNull(cmsService, "cmsService");
        mOfferCategoryToOfferNewsItemMapper = new OfferCategoryToOfferNewsItemMapper();
    }

    public Subscription bind(@NotNull WhatsNewView view) {
        Preconditions.checkNotNull(view, "view");

        CompositeSubscription subscription = new CompositeSubscription();

        // switchMap abandons the previous fetch when a new request arrives, so only the latest
        // request's states reach the view; share lets the state bindings below use one fetch
        // rather than each starting its own.
        Observable<State> offersPull = view.offersPull()
                .filter(new Func1<OfferCategoriesRequest, Boolean>() {
                    @Override
                    public Boolean call(OfferCategoriesRequest request) {
                        return request != null;
                    }
                })
                .switchMap(new Func1<OfferCategoriesRequest, Observable<State>>() {
                    @Override
                    public Observable<State> call(OfferCategoriesRequest request) {
                        return mCmsService.getOfferCategorires(request);
                    }
                })
                .share();
        subscription.add(
                RxUi.bind(offersPull.ofType(FetchingStart.class), view.offersPullStart())
        );
        subscription.add(
                RxUi.bind(offersPull.ofType(FetchingError.class), view.offersPullFailed())
        );

        // Shared again because both the completion binding and the item pipeline below subscribe
        // to it.
        Observable<FetchingCompleted> getOfferCategoriesCompleted = offersPull
                .ofType(FetchingCompleted.class)
                .share();
        subscription.add(
                RxUi.bind(getOfferCategoriesCompleted, view.offersPullCompleted())
        );


        Observable<OfferNewsItem> pulledOffers = getOfferCategoriesCompleted
                .map(new Func1<FetchingCompleted, List<OfferCategory>>() {
                    @Override
                    public List<OfferCategory> call(FetchingCompleted fetchingCompleted) {
                        // Assumes the completed state's content is the category list that the CMS
                        // fetch produced.
                        return (List<OfferCategory>) Objects.uncheckedCast(fetchingCompleted.getContent());
                    }
                })
                .compose(mOfferCategoryToOfferNewsItemMapper)
                .filter(new Func1<OfferNewsItem, Boolean>() {
                    @Override
                    public Boolean call(OfferNewsItem offerNewsItem) {
                        // Unlike TopOfferServiceImpl, this keeps items that are not top news and
                        // applies no count limit.
                        return CtaActionType.findById(offerNewsItem.getCtaAction()) != CtaActionType.UNKNOWN;
                    }
                });
        subscription.add(
                RxUi.bind(pulledOffers, view.offerAdd())
        );

        return subscription;
    }
}
