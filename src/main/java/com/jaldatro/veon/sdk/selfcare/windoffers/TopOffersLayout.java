/*
 * A horizontal carousel of top offers that inflates its own layout, receives its collaborators by
 * injection, and hands itself to the presenter while attached to a window. Through the
 * TopOffersView methods it supplies the categories request and returns sinks that show loading,
 * failure, completion and the offer list. Each offer becomes a carousel screen paired with a
 * toggle-button page indicator, and both are tracked in mScreenItems in the same order. Taps
 * travel out through a subject and come back to a sink that chooses the navigation target. Any
 * request to hide the section goes out as a null on a second subject.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import butterknife.BindDimen;
import butterknife.BindView;

import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.topoffers.TopOffersPresenter;
import com.solvarel.cms.topoffers.TopOffersView;
import com.solvarel.cms.topoffers.model.TopOffer;
import com.solvarel.veon.R;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.widget.Carousel;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class TopOffersLayout extends LinearLayout implements TopOffersView {

    @Inject
    TopOffersPresenter mPresenter;
    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;
    @Inject
    IdentityRepository mIdentityRepository;
    @Inject
    UserStatusRedirections mUserStatusRedirections;

    @BindView(R2.id.selfcare_windoffers_carousel_root)
    View mTopOffersRoot;
    @BindView(R2.id.selfcare_windoffers_carousel_loading)
    View mTopOffersLoading;
    @BindView(R2.id.selfcare_windoffers_carousel_title)
    View mTopOffersTitle;
    @BindView(R2.id.selfcare_windoffers_carousel_content)
    View mTopOffersContent;
    @BindView(R2.id.selfcare_windoffers_carousel_carousel)
    Carousel mCarousel;
    @BindView(R2.id.selfcare_windoffers_carousel_page_indicator)
    RadioGroup mPageIndicator;

    @BindDimen(R.dimen.width_3dp)
    int mMyVeonStripWidth;

    /**
     * Holds the subscription returned by bind on the latest attach; it stays null in edit mode
     * because bind is skipped there.
     */
    private CompositeSubscription mSubscription;
    /**
     * Kept in step with the carousel and the indicator group: entry i holds the indicator and
     * screen that were inserted at index i, which setCheckedScreenBtn depends on.
     */
    private final LinkedList<ScreenItem> mScreenItems = new LinkedList<>();

    private final PublishSubject<TopOffer> mScreenOnClickPublisher = PublishSubject.create();
    /**
     * Emits null whenever the section should disappear: on an empty offer list, on a failed fetch,
     * or when building the request throws.
     */
    private final PublishSubject<Void> mOnFetchingOffersErrorPublisher = PublishSubject.create();

    public TopOffersLayout(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    public TopOffersLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public TopOffersLayout(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Injection is also skipped in edit mode, so mPresenter would be null in a layout preview.
        if (!isInEditMode()) {
            mSubscription = mPresenter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases what the presenter subscribed, so later emissions no longer reach a detached
        // view.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    /**
     * Every constructor calls this; binding runs first so that mCarousel exists before the page
     * listener is added to it.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(com.jaldatro.veon.sdk.R.layout.selfcare_windoffers_carousel_layout, this);
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(WindOffersComponent.class).inject(this);

            mCarousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the checked indicator on the page the user swiped to.
                    setCheckedScreenBtn(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public Observable<OfferCategoriesRequest> requestTopOffers() {
        Observable<OfferCategoriesRequest> observable;
        // If a NullPointerException comes from building the request, the error is logged, the
        // section is asked to hide, and a single null is emitted in place of a request.
        try {
            observable = Observable.just(CmsServiceRequests.getCategories(getContext(),
                    mIdentityRepository.getIdentity(), Boolean.TRUE));
        } catch (NullPointerException ex) {
            Timber.e(ex);
            hideTopOffersLayout();
            observable = Observable.just(null);
        }
        return observable;
    }

    @Override
    public Func1<Observable<List<TopOffer>>, Subscription> listOfTopOffers() {
        return RxUi.ui(new Action1<List<TopOffer>>() {
            @Override
            public void call(List<TopOffer> topOffers) {
                // An empty list hides the section; a non-empty one replaces every existing screen.
                if (topOffers.isEmpty()) {
                    hideTopOffersLayout();
                } else {
                    clearTopOffers();

                    // Each offer is inserted at index 0, so the order ends up reversed: for [A, B,
                    // C] the carousel reads C, B, A, and each insert leaves index 0 checked.
                    for (TopOffer topOffer : topOffers) {
                        addFirstTopOffer(topOffer);
                    }
                    mCarousel.updateCarousel();
                    // Page 0 therefore shows the last offer of the incoming list.
                    mCarousel.setCurrentItem(0);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> topOfferLoadingStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                // Loading shows only the spinner; topOfferLoadingCompleted undoes exactly these
                // three changes.
                mTopOffersLoading.setVisibility(VISIBLE);
                mTopOffersTitle.setVisibility(GONE);
                mTopOffersContent.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> topOfferLoadingFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                hideTopOffersLayout();
                Timber.e(fetchingError.getError());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> topOfferLoadingCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                mTopOffersLoading.setVisibility(GONE);
                mTopOffersTitle.setVisibility(VISIBLE);
                mTopOffersContent.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TopOffer> screenOnClick() {
        return mScreenOnClickPublisher;
    }

    @Override
    public Func1<Observable<TopOffer>, Subscription> navigateUserOnClick() {
        // The activity is found once, when this method is called, and reused for every click;
        // checkNotNull throws at once if the context does not lead to an activity.
        final Activity activity = Preconditions.checkNotNull(ActivityUtils.tryToFindActivity(getContext()));

        return RxUi.ui(new Action1<TopOffer>() {
            @Override
            public void call(TopOffer topOffer) {
                // There is no default branch, so a type without a case here does nothing.
                switch (CtaActionType.findById(topOffer.getCtaAction())) {
                    case RICARICA:
                        mUserStatusRedirections.goToTopup(activity);
                        break;
                    case OFFERTA:
                        mUserStatusRedirections.goToOfferDetails(activity, topOffer.getCtaManualParam());
                        break;
                    case LINK:
                        // The offer's manual parameter is used as the URI for a view intent.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(topOffer.getCtaManualParam()));
                        activity.startActivity(browserIntent);
                        break;
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> onFetchingOffersError() {
        // asObservable exposes the stream without letting callers push into the subject.
        return mOnFetchingOffersErrorPublisher.asObservable();
    }


    // Private area

    // Notifies subscribers that the offers section should be hidden
    private void hideTopOffersLayout() {
        mOnFetchingOffersErrorPublisher.onNext(null);
    }

    private void addFirstTopOffer(TopOffer topoffer) {
        addTopOffer(0, topoffer);
    }

    /**
     * The screen, the indicator and the list entry must all use the same index so that position i
     * refers to one offer everywhere.
     */
    private void addTopOffer(int index, final TopOffer topoffer) {
        TopOfferItem screenView = new TopOfferItem(getContext(), null);
        screenView.setOffer(topoffer);

        screenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offer is captured when the screen is built, so a tap reports that offer
                // whatever page is showing.
                mScreenOnClickPublisher.onNext(topoffer);
            }
        });

        mCarousel.addScreen(index, screenView);

        // Inflated without attaching so that addView can place it at the chosen index instead of
        // at the end.
        final ToggleButton pageIndicatorItem = (ToggleButton) LayoutInflater.from(getContext())
                .inflate(com.jaldatro.veon.sdk.R.layout.selfcare_windoffers_carousel_indicator, mPageIndicator, false);
        mPageIndicator.addView(pageIndicatorItem, index);

        mScreenItems.add(index, new ScreenItem(pageIndicatorItem, screenView));

        setCheckedScreenBtn(index);
    }

    /**
     * Checks only the indicator at position; a position outside the list leaves all of them
     * unchecked.
     */
    private void setCheckedScreenBtn(int position) {
        for (int i = 0; i < mScreenItems.size(); i++) {
            ScreenItem item = mScreenItems.get(i);
            item.setRadioButtonChecked(i == position);
        }
    }

    private void removeLastTopOffer() {
        // removeLast throws on an empty list, so callers must check first, as clearTopOffers does.
        ScreenItem item = mScreenItems.removeLast();

        mPageIndicator.removeView(item.getRadioButton());
        mCarousel.removeScreen(item.getScreenView());
    }

    /**
     * Removes from the tail until nothing is left, clearing the indicator and carousel entries
     * along with the list.
     */
    private void clearTopOffers() {
        while (!mScreenItems.isEmpty()) {
            removeLastTopOffer();
        }
    }


    // Nested classes

    private final class ScreenItem {
        private final ToggleButton mRadioButton;
        private final TopOfferItem mScreenView;

        ScreenItem(@NotNull ToggleButton radioButton, @NotNull TopOfferItem screenView) {
            mRadioButton = Preconditions.checkNotNull(radioButton, "radioButton");
            mScreenView = Preconditions.checkNotNull(screenView, "screenView");
        }

        @NotNull
        public ToggleButton getRadioButton() {
            return mRadioButton;
        }

        @NotNull
        public TopOfferItem getScreenView() {
            return mScreenView;
        }

        public void setRadioButtonChecked(boolean checked) {
            mRadioButton.setChecked(checked);
        }
    }
}
