/*
 * Shows the user's subscriptions in three tabs (price plans, services, options), each listing
 * current items and recommended offers in one RecyclerView, and acts as the MySubscriptionsView
 * that the injected presenter drives. On attach it injects its dependencies, styles the toolbar
 * for the user's operator, wires toolbar and tab clicks, and then emits the starting tab from the
 * navigation key. On detach it drops every subscription held in mSubscription. Tab choices leave
 * through selectedType(), swipe and retry through refresh() and tryAgain(), and data comes back
 * through the Func1 methods, each caching one list and redrawing the adapter on the main thread.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsView;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.Offer;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.OfferType;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.models.Service;
import com.jaldatro.veon.sdk.widget.MyVeonDrawable;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.rx.RxSwipeRefreshView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public final class MySubscriptionsLayout extends LinearLayout implements MySubscriptionsView {

    /**
     * The three injected fields stay null until onAttachedToWindow runs injection, and they are
     * never set in edit mode.
     */
    @Inject
    IdentityRepository mIdentityRepository;

    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;

    @Inject
    MySubscriptionsPresenter mMySubscriptionsPresenter;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_toolbar)
    VeonLogoToolbar mVeonLogoToolbar;

    @BindDrawable(R.drawable.cio_ic_amex)
    Drawable mChatWithSupport;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_tab_wrapper)
    View mTabsWrapper;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_error)
    OverlayErrorLayout mError;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_tab_plans)
    TextView mTabPlans;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_tab_service)
    TextView mTabService;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_tab_option)
    TextView mTabOption;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.selfcare_subscriptions_mysubscriptions_list)
    RecyclerView mList;

    /**
     * Pixel width passed to MyVeonDrawable as its strip width.
     */
    @BindDimen(R.dimen.width_3dp)
    int mMyVeonDrawableStripWidth;

    private MySubscriptionsAdapter mAdapter;

    /**
     * Carries tab choices from the navigation key and from tab clicks. A PublishSubject keeps no
     * value, so only observers already subscribed when a choice is emitted receive it.
     */
    private final PublishSubject<OfferType> mTabType = PublishSubject.create();

    /**
     * Holds every subscription made while attached. It is replaced on each attach and unsubscribed
     * on detach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Navigation key for this screen. It stores the selected offer type, so attaching again
     * reopens the last tab.
     */
    private MySubscriptionsKey mMySubscriptionsKey;

    /**
     * Last list from each of the six presenter streams. Keeping them lets a tab's current and
     * recommended halves be redrawn together when either one changes. Each is null until its
     * stream first emits, and each keeps its value across tab switches and reloads.
     */
    private List<Service> mCurrentPlans;

    private List<Offer> mRecommendedPlans;

    private List<Service> mCurrentServices;

    private List<Offer> mRecommendedServices;

    private List<Service> mCurrentOptions;

    private List<Offer> mRecommendedOptions;

    /**
     * Every constructor only binds the layout. Injection and wiring wait for onAttachedToWindow.
     */
    public MySubscriptionsLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MySubscriptionsLayout(final Context context,
                                 final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MySubscriptionsLayout(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOrientation(LinearLayout.VERTICAL);
        // In the layout editor, injection, subscriptions and navigation lookups are skipped, so
        // only the bound layout is shown.
        if (!isInEditMode()) {
            // A new composite is needed on each attach. The previous one was unsubscribed on
            // detach, and an unsubscribed CompositeSubscription unsubscribes anything added to it
            // at once.
            mSubscription = new CompositeSubscription();
            setBackgroundResource(R.drawable.bg_onboarding);
            // Injection must come before the next line, which reads the injected factory and
            // identity repository.
            VeonDagger.getInstance().get(SubscriptionsComponent.class).inject(this);
            // The operator partner tied to the user's identity supplies the toolbar logo and the
            // primary colour of the list strip.
            final OpcoPartner opco = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
            final MyVeonDrawable background = new MyVeonDrawable(mMyVeonDrawableStripWidth, ContextCompat.getColor(getContext(), opco.getPrimaryColor()));
            mVeonLogoToolbar.setVeonTitleLogo(opco.getLogo());
            // The left toolbar action is always visible. The right one is shown only when
            // BuildProvider reports an Italy build.
            final int toolbarRightActionVisibility;
            if (BuildProvider.isItalyBuild(getContext())) {
                toolbarRightActionVisibility = VISIBLE;
            } else {
                toolbarRightActionVisibility = GONE;
            }
            mVeonLogoToolbar.setActionsVisibility(VISIBLE, toolbarRightActionVisibility);
            mAdapter = new MySubscriptionsAdapter(background);
            mList.setLayoutManager(new LinearLayoutManager(getContext()));
            mList.setAdapter(mAdapter);
            // The presenter is bound before the starting tab is emitted below. Because mTabType is
            // a PublishSubject, an observer of selectedType() attached after that emission would
            // never see the starting tab.
            bindViews();
            // Assumes the current navigation key is a MySubscriptionsKey; any other key type
            // throws ClassCastException here.
            mMySubscriptionsKey = (MySubscriptionsKey) NavigationEngine.getHere(getContext());
            final OfferType offerType = mMySubscriptionsKey.getOfferType();
            // A stored type highlights its tab and is re-emitted. A null type emits PRICE_PLAN
            // without highlighting anything here; the plans tab is then highlighted when
            // currentPlans delivers data. Any other enum value is emitted with no highlight.
            if (offerType != null) {
                switch (offerType) {
                    case PRICE_PLAN:
                        updateActiveTab(mTabPlans);
                        break;
                    case SERVICE:
                        updateActiveTab(mTabService);
                        break;
                    case OPTION:
                        updateActiveTab(mTabOption);
                        break;
                    default:
                        break;
                }
                mTabType.onNext(offerType);
            } else {
                mTabType.onNext(OfferType.PRICE_PLAN);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter binding and all click subscriptions made in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_mysubscriptions_layout, this);
    }

    private void bindViews() {
        // The presenter's Subscription is added to the composite so that detaching also ends the
        // presenter binding.
        mSubscription.add(mMySubscriptionsPresenter.bind(this));

        // Each ClickEvent pairs an id string and a name string from resources. It tags the
        // matching click before that click is handled.
        final ClickEvent backEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_back_id),
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_back_name)
        );

        final ClickEvent cwsEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_cws_id),
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_cws_name)
        );

        final ClickEvent eventTabPlans = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_plans_id),
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_plans_name)
        );

        final ClickEvent eventTabServices = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_serivces_id),
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_services_name)
        );

        final ClickEvent eventTabOption = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_option_id),
                getResources().getString(R.string.click_selfcare_subscriptions_mysubscriptions_tab_option_name)
        );

        // share() gives the back filter and the right-action filter one common subscription to the
        // toolbar actions, so the toolbar is not subscribed twice.
        final Observable<VeonBaseToolbar.ToolbarAction> chatWithSupport = mVeonLogoToolbar.getActions().share();
        // The no-argument VeonToolbarFilter selects the back action, which ActionGoBackWithEvent
        // handles with backEvent.
        final Observable<VeonBaseToolbar.ToolbarAction> backClick = chatWithSupport.filter(new VeonToolbarFilter());
        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));
        // The RIGHT action is tagged with cwsEvent and then passed to the SDK bridge's chat
        // observer.
        final Observable<VeonBaseToolbar.ToolbarAction> cwsClick = chatWithSupport.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));
        mSubscription.add(cwsClick
                .compose(ClickEventUtil.compose(cwsEvent))
                .subscribe(SdkBridge.getInstance().openCwsChatObserver()));

        // Each tab click is tagged with its event and pushes that tab's OfferType into mTabType.
        // The highlight changes only when the current data for that tab arrives.
        mSubscription.add(RxView.clicks(mTabPlans)
                                  .compose(ClickEventUtil.compose(eventTabPlans))
                                  .subscribe(new Action1<Void>() {
                                      @Override
                                      public void call(final Void aVoid) {
                                          mTabType.onNext(OfferType.PRICE_PLAN);
                                      }
                                  }));
        mSubscription.add(RxView.clicks(mTabService)
                                  .compose(ClickEventUtil.compose(eventTabServices))
                                  .subscribe(new Action1<Void>() {
                                      @Override
                                      public void call(final Void aVoid) {
                                          mTabType.onNext(OfferType.SERVICE);
                                      }
                                  }));

        mSubscription.add(RxView.clicks(mTabOption)
                                  .compose(ClickEventUtil.compose(eventTabOption))
                                  .subscribe(new Action1<Void>() {
                                      @Override
                                      public void call(final Void aVoid) {
                                          mTabType.onNext(OfferType.OPTION);
                                      }
                                  }));
    }

    @Override
    public Observable<OfferType> selectedType() {
        // distinctUntilChanged drops repeated taps on the same tab. For example, PRICE_PLAN,
        // PRICE_PLAN, SERVICE passes as PRICE_PLAN, SERVICE. Each call builds a new chain, so this
        // de-duplication is tracked separately for each subscriber.
        return mTabType.distinctUntilChanged()
                .doOnNext(new Action1<OfferType>() {
                    @Override
                    public void call(final OfferType offerType) {
                        // Writing the type back to the key is what lets the next attach restore
                        // this tab.
                        mMySubscriptionsKey.setOfferType(offerType);
                    }
                });
    }

    @Override
    public Observable<Void> refresh() {
        // Emits when the user pulls to refresh the list.
        return RxSwipeRefreshView.swipeRefresh(mRefreshLayout);
    }

    @Override
    public Observable<Void> tryAgain() {
        // Emits on clicks on the error overlay's subtitle, which is visible only after
        // fetchingError.
        return mError.getSubtitleClicks();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> fetchingStarted() {
        // The returned function is applied by the caller to a stream of FetchingStart states, and
        // the action is given the main-thread scheduler. On start, the spinner turns on and the
        // error overlay, tabs and list are hidden.
        return RxUi.ui(new Action1<FetchingStart>() {
                      @Override
                      public void call(final FetchingStart state) {
                          mRefreshLayout.setRefreshing(true);
                          mError.setVisibility(GONE);
                          mTabsWrapper.setVisibility(GONE);
                          mList.setVisibility(GONE);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> fetchingError() {
        return RxUi.ui(new Action1<FetchingError>() {
                      @Override
                      public void call(final FetchingError state) {
                          // Shows the error overlay and stops the spinner, keeping tabs and list
                          // hidden until showList runs.
                          mError.setVisibility(View.VISIBLE);
                          mRefreshLayout.setRefreshing(false);
                          mTabsWrapper.setVisibility(GONE);
                          mList.setVisibility(GONE);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Service>>, Subscription> currentPlans() {
        // Caches the new current plans and redraws them with the last recommended plans, which are
        // null if none have arrived yet. For example, if current plans come first, the adapter
        // gets (plans, null) and is later redrawn with (plans, offers). The plans tab is
        // highlighted because its data has arrived.
        return RxUi.ui(new Action1<List<Service>>() {
                      @Override
                      public void call(final List<Service> currentPlans) {
                          mCurrentPlans = currentPlans;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentPlans,
                                  mRecommendedPlans,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_plans
                          );
                          showList();
                          updateActiveTab(mTabPlans);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Offer>>, Subscription> recommendedPlans() {
        // Same as currentPlans, but it stores the recommended half and leaves the tab highlight
        // alone.
        return RxUi.ui(new Action1<List<Offer>>() {
                      @Override
                      public void call(final List<Offer> recommendedPlans) {
                          mRecommendedPlans = recommendedPlans;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentPlans,
                                  mRecommendedPlans,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_plans
                          );
                          showList();
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Service>>, Subscription> currentServices() {
        // Services version of currentPlans: it caches, redraws with the services delimiter and
        // highlights the service tab.
        return RxUi.ui(new Action1<List<Service>>() {
                      @Override
                      public void call(final List<Service> currentServices) {
                          mCurrentServices = currentServices;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentServices,
                                  mRecommendedServices,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_services
                          );
                          showList();
                          updateActiveTab(mTabService);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Offer>>, Subscription> recommendedServices() {
        // Services version of recommendedPlans.
        return RxUi.ui(new Action1<List<Offer>>() {
                      @Override
                      public void call(final List<Offer> recommendedServices) {
                          mRecommendedServices = recommendedServices;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentServices,
                                  mRecommendedServices,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_services
                          );
                          showList();
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Service>>, Subscription> currentOptions() {
        // Options version of currentPlans: it caches, redraws with the options delimiter and
        // highlights the option tab.
        return RxUi.ui(new Action1<List<Service>>() {
                      @Override
                      public void call(final List<Service> currentOptions) {
                          mCurrentOptions = currentOptions;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentOptions,
                                  mRecommendedOptions,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_options
                          );
                          showList();
                          updateActiveTab(mTabOption);
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<Offer>>, Subscription> recommendedOptions() {
        // Options version of recommendedPlans.
        return RxUi.ui(new Action1<List<Offer>>() {
                      @Override
                      public void call(final List<Offer> recommendedOptions) {
                          mRecommendedOptions = recommendedOptions;
                          mAdapter.updateDataToRecyclerView(
                                  mCurrentOptions,
                                  mRecommendedOptions,
                                  R.string.selfcare_subscriptions_mysubscriptions_delimiter_options
                          );
                          showList();
                      }
                  },
                AndroidSchedulers.mainThread());
    }

    /**
     * Undoes the loading and error states by showing tabs and list, stopping the spinner and
     * hiding the error overlay.
     */
    private void showList() {
        mTabsWrapper.setVisibility(VISIBLE);
        mRefreshLayout.setRefreshing(false);
        mError.setVisibility(GONE);
        mList.setVisibility(VISIBLE);
    }

    /**
     * All three tabs are first reset to grey text on white, and only then is the given tab styled
     * blue on the tab drawable. Because of this order, any earlier highlight is cleared and
     * exactly one of the three tabs ends up active.
     */
    private void updateActiveTab(final TextView activeTab) {
        mTabPlans.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_lightish_grey));
        mTabPlans.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));
        mTabService.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_lightish_grey));
        mTabService.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));
        mTabOption.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_lightish_grey));
        mTabOption.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));

        activeTab.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
        activeTab.setBackgroundResource(R.drawable.background_tab);

    }
}
