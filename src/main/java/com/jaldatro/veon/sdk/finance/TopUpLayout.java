/*
 * Hosts the top-up screen: a toolbar, a tab strip, and single and auto top-up sub-views that are
 * created on demand inside a content frame. Both sub-views share one loading overlay and one error
 * overlay. Injection and all Rx subscriptions happen when the view attaches to a window, and every
 * subscription sits in one CompositeSubscription that is released on detach. The chosen tab is
 * written back into the current TopUpKey, so reopening the screen or retrying after an error
 * restores that tab.
 */
package com.jaldatro.veon.sdk.finance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.feature.FeatureSet;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryKey;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.utils.VeonLoadingUtils;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopUpLayout extends FrameLayout implements OnHardwareBackListener {

	@Inject
	OpcoPartnerFactory mOpcoPartnerFactory;

	@Inject
	IdentityRepository mIdentityRepository;

	@Inject
	SubscriptionRepository mSubscriptionRepository;

	@BindView(R.id.toolbar_logo)
	VeonLogoToolbar mVeonLogoToolbar;

	@BindView(R.id.ol_error_indicator)
	OverlayErrorLayout mErrorIndicatorLayout;

	@BindView(R.id.tabs_layout)
	View mTabsLayout;

	@BindView(R.id.single_tab)
	TextView mSingleTopUpTab;

	@BindView(R.id.auto_tab)
	TextView mAutoTopUpTab;

	@BindView(R.id.content_layout)
	FrameLayout mTabsContent;

	@BindView(R.id.ol_loading_indicator)
	VeonOverlayLoader mLoadingLayout;

	/**
	 * Each sub-view stays null until its tab is first shown; setTabState then creates it through
	 * setUpSingleLayout or setUpAutoLayout.
	 */
	private SingleTopUpLayout mSingleTopUpLayout;
	private AutoTopUpLayout mAutoTopUpLayout;
	private TopUpKey mKey;

	/**
	 * A new instance is created on each attach. The sub-views' loading and error streams go here
	 * as well, so one unsubscribe on detach ends them all.
	 */
	private CompositeSubscription mSubscription;

	public TopUpLayout(final Context context) {
		super(context);
		// Binds the screen layout at construction, ahead of the attach-time setup that uses the
		// bound view fields.
		buildLayout();
	}

	public TopUpLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		buildLayout();
	}

	public TopUpLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Skipped when isInEditMode is true, so the layout editor preview shows only the bound
		// views.
		if (!isInEditMode()) {
			VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
			bindViews();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mLoadingLayout.stop();
		SubscriptionUtils.unsubscribe(mSubscription);
	}

	private void buildLayout() {
		ViewLayoutBinder.bind(R.layout.selfcare_topup_layout, this);
	}

	private void bindViews() {
		mSubscription = new CompositeSubscription();
		// On re-attach the existing sub-views are kept, but their streams must be wired again into
		// the new CompositeSubscription because the previous one was unsubscribed.
		if (mSingleTopUpLayout != null) {
			setUpSingleLayout();
		}
		if (mAutoTopUpLayout != null) {
			setUpAutoLayout();
		}
		final Opco currentOpco = mIdentityRepository.getIdentity().getAssociatedOpCo();
		// Only the first subscription emission is used, and its value is ignored. The tabs are
		// shown only on an Italy non-store build or a Russia build and are hidden on any other
		// build.
		mSubscription.add(mSubscriptionRepository.getSubscription().take(1).subscribe(new Action1<SubscriptionType>() {
			@Override
			public void call(final SubscriptionType subscriptionType) {
				final boolean italyBuildEnable =
						BuildProvider.isItalyBuild(getContext()) && !BuildProvider.isStoreBuild(getContext());
				final boolean russiaBuildEnable = BuildProvider.isRussiaBuild(getContext());
				if (!italyBuildEnable && !russiaBuildEnable) {
					mTabsLayout.setVisibility(GONE);
				} else {
					mTabsLayout.setVisibility(VISIBLE);
				}

			}
		}));
		// The current navigation key is cast to TopUpKey, so any other key type throws
		// ClassCastException here.
		mKey = (TopUpKey) NavigationEngine.getHere(getContext());

		// Chooses the first tab from the key's saved state, or SINGLE when the key or its state is
		// null. For example, a key saved with AUTO reopens on the auto tab.
		Observable<TopUpState> initialTab = Observable.just(mKey)
			.map(new Func1<TopUpKey, TopUpState>() {
				@Override
				public TopUpState call(final TopUpKey topUpKey) {
					return (topUpKey != null && topUpKey.getTopUpState() != null) ? topUpKey.getTopUpState() :
							TopUpState.SINGLE;
				}
			});

		final OpcoPartner opco = mOpcoPartnerFactory.getOpco(currentOpco);
		if (opco.getLogo() > 0) {
			mVeonLogoToolbar.setVeonTitleLogo(opco.getLogo());
		}

		mSubscription.add(RxUi.bind(initialTab, setTabState()));

		ClickEvent backEvent = new ClickEvent(
			getResources().getString(R.string.click_selfcare_topup_back_id),
			getResources().getString(R.string.click_selfcare_topup_back_name));

		// share() lets the back and history filters below use a single upstream subscription to
		// toolbar actions.
		Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions()
			.share();

		Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick
			.filter(new VeonToolbarFilter());

		mSubscription.add(backClick.compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(backEvent))
			.subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
				@Override
				public void call(final VeonBaseToolbar.ToolbarAction toolbarAction) {
					ActivityUtils.tryToGoBack(getContext());
				}
			}));

		// Action slot 0 is hidden unless the operator's feature set enables top-up history. When
		// it is enabled, each RIGHT action logs its click event and opens a new TopUpHistoryKey.
		if (!FeatureSet.from(currentOpco).isTopUpHistoryEnabled()) {
			mVeonLogoToolbar.setActionsVisibility(0, View.GONE);
		} else {
			mVeonLogoToolbar.setActionsVisibility(0, View.VISIBLE);
			Observable<VeonBaseToolbar.ToolbarAction> topUpHistoryClick = toolbarClick
				.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));

			ClickEvent topUpHistoryEvent = new ClickEvent(
				getResources().getString(R.string.click_selfcare_topup_history_id),
				getResources().getString(R.string.click_selfcare_topup_history_name));
			mSubscription.add(topUpHistoryClick.compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(
				topUpHistoryEvent))
				.subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
					@Override
					public void call(final VeonBaseToolbar.ToolbarAction toolbarAction) {
						NavigationEngine.goTo(getContext(), new TopUpHistoryKey());
					}
				}));
		}

		ClickEvent singleTabClickEvent = new ClickEvent(
			getResources().getString(R.string.click_selfcare_topup_single_id),
			getResources().getString(R.string.click_selfcare_topup_single_name));

		// Each tab click logs its event, hides the soft keyboard and maps to a state. That state
		// goes through the same setTabState binder as the initial tab.
		Observable<TopUpState> singleTopUpTabClick = RxView.clicks(mSingleTopUpTab)
			.compose(ClickEventUtil.<Void>compose(singleTabClickEvent))
			.map(new Func1<Void, TopUpState>() {
				@Override
				public TopUpState call(final Void aVoid) {
					KeyboardUtils.tryToHideSoftKeyboard(getContext());
					return TopUpState.SINGLE;
				}
			});
		mSubscription.add(RxUi.bind(singleTopUpTabClick, setTabState()));

		ClickEvent autoTabClickEvent = new ClickEvent(
			getResources().getString(R.string.click_selfcare_topup_auto_id),
			getResources().getString(R.string.click_selfcare_topup_auto_name));

		Observable<TopUpState> autoTopUpTabClick = RxView.clicks(mAutoTopUpTab)
			.compose(ClickEventUtil.<Void>compose(autoTabClickEvent))
			.map(new Func1<Void, TopUpState>() {
				@Override
				public TopUpState call(final Void aVoid) {
					KeyboardUtils.tryToHideSoftKeyboard(getContext());
					return TopUpState.AUTO;
				}
			});

		mSubscription.add(RxUi.bind(autoTopUpTabClick, setTabState()));

		// Retry on the error overlay resets navigation history to a new TopUpKey that carries the
		// current tab, so the screen is rebuilt on that tab.
		mSubscription.add(mErrorIndicatorLayout.getSubtitleClicks().subscribe(new Action1<Void>() {
			@Override
			public void call(final Void aVoid) {
				TopUpKey topUpKey = new TopUpKey();
				if (mKey != null && mKey.getTopUpState() != null) {
					topUpKey.setTopUpState(mKey.getTopUpState());
				}
				NavigationEngine.resetHistory(getContext(), topUpKey);
			}
		}));
	}

	@Override
	public boolean onBack() {
		if (mSingleTopUpLayout != null) {
			mSingleTopUpLayout.onBack();
		}
		return false;
	}

	/**
	 * Builds a binder that applies each state on the main thread. It creates the target sub-view
	 * if needed, shows it and activates its tab, hides the other sub-view if that one exists, then
	 * records the state in mKey.
	 */
	private Func1<Observable<TopUpState>, Subscription> setTabState() {
		return RxUi.ui(new Action1<TopUpState>() {
			@Override
			public void call(final TopUpState topUpState) {

				switch (topUpState) {
					case AUTO:
						if (mAutoTopUpLayout == null) {
							setUpAutoLayout();
						}
						mAutoTopUpLayout.setVisibility(View.VISIBLE);
						mAutoTopUpTab.setActivated(true);
						if (mSingleTopUpLayout != null) {
							mSingleTopUpLayout.setVisibility(GONE);
							mSingleTopUpTab.setActivated(false);
						}
						break;
					case SINGLE:
					default:
						if (mSingleTopUpLayout == null) {
							setUpSingleLayout();
						}
						mSingleTopUpLayout.setVisibility(VISIBLE);
						mSingleTopUpTab.setActivated(true);
						if (mAutoTopUpLayout != null) {
							mAutoTopUpLayout.setVisibility(GONE);
							mAutoTopUpTab.setActivated(false);
						}
						break;
				}
				// Saving the state on the key is what lets initialTab and the retry handler
				// restore this tab later.
				mKey.setTopUpState(topUpState);
			}
		}, AndroidSchedulers.mainThread());
	}

	/**
	 * Adds the single sub-view to the content frame only once. Each call then wires its loading
	 * stream to the shared loader and its error stream to the shared overlay inside the current
	 * CompositeSubscription.
	 */
	private void setUpSingleLayout() {
		if (mSingleTopUpLayout == null) {
			mSingleTopUpLayout = new SingleTopUpLayout(getContext());
			mTabsContent.addView(mSingleTopUpLayout);
		}
		VeonLoadingUtils.setUpLoadingIndicator(mSubscription, mSingleTopUpLayout.getLoadingIndicatorObservable(),
			mLoadingLayout);

		mSubscription.add(mSingleTopUpLayout.getErrorIndicatorObservable().subscribe(new Action1<Void>() {
			@Override
			public void call(final Void aVoid) {
				// The overlay is set only when it is not already visible, so repeated errors from
				// either tab leave it unchanged.
				if (mErrorIndicatorLayout.getVisibility() != VISIBLE) {
					mErrorIndicatorLayout.setVisibility(VISIBLE);
					mErrorIndicatorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
					mErrorIndicatorLayout.setSubtitleVisible(true);
				}
			}
		}));
	}

	/**
	 * Does the same for the auto tab as setUpSingleLayout does for the single tab.
	 */
	private void setUpAutoLayout() {
		if (mAutoTopUpLayout == null) {
			mAutoTopUpLayout = new AutoTopUpLayout(getContext());
			mTabsContent.addView(mAutoTopUpLayout);
		}
		VeonLoadingUtils.setUpLoadingIndicator(mSubscription, mAutoTopUpLayout.getLoadingIndicatorObservable(),
			mLoadingLayout);

		mSubscription.add(mAutoTopUpLayout.getErrorIndicatorObservable().subscribe(new Action1<Void>() {
			@Override
			public void call(final Void aVoid) {
				if (mErrorIndicatorLayout.getVisibility() != VISIBLE) {
					mErrorIndicatorLayout.setVisibility(VISIBLE);
					mErrorIndicatorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
					mErrorIndicatorLayout.setSubtitleVisible(true);
				}
			}
		}));
	}
}
