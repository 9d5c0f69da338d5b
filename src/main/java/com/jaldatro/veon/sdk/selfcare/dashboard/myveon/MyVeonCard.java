/*
 * Shows a dashboard card for the user's associated operator partner: the account number, balance,
 * bundles, a menu of extra screens, or one of several panels for users who are not yet linked.
 * Dependencies are injected on attach, and an OpcoPartner is resolved from the stored identity.
 * That partner either hides the card entirely or sets its logo, colours and button texts, after
 * which the card binds itself to the presenter. The presenter drives the card through the
 * MyVeonView methods, and each returns a function that subscribes a UI action on the main thread
 * and switches which panels are visible. Window visibility changes and try-again clicks are merged
 * into the tryAgain stream. All click and presenter subscriptions live in one
 * CompositeSubscription, which is created on attach and released on detach.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.myveon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.veon.common.lines.model.Line;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.localization.KyivstarPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.localization.VeonPartner;
import com.jaldatro.veon.sdk.localization.WindPartner;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.BalanceModel;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionState;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.SubscriptionType;
import com.jaldatro.veon.sdk.selfcare.dashboard.models.buckets.Bucket;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.MyVeonDrawable;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MyVeonCard extends RelativeLayout implements MyVeonView {

    /**
     * Null until onAttachedToWindow injects the card. Edit mode skips injection, so these fields
     * stay null in a layout preview.
     */
    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;
    @Inject
    MyVeonPresenter mPresenter;
    @Inject
    IdentityRepository mIdentityRepository;
    /**
     * Account-number header. It is shown by the loading, completed and generic-error states, and
     * hidden by the association and relink states.
     */
    @BindView(R2.id.msisdn)
    View mAccountMsisdn;
    @BindView(R2.id.myveon_content)
    View mMyveonContent;
    @BindView(R2.id.subscription_state_container)
    LinearLayout mSubscriptionStateContainer;
    @BindView(R2.id.msisdn_loading)
    View mMyveonLoading;
    @BindView(R2.id.opco_logo)
    ImageView mOpcoLogo;
    @BindView(R2.id.balance_label)
    TextView mBalanceLabel;
    @BindView(R2.id.balance)
    TextView mBalance;
    @BindView(R2.id.separator)
    View mBalanceSeparator;
    @BindView(R2.id.current_balance_label)
    TextView mBalanceOngoingLabel;
    @BindView(R2.id.current_balance)
    TextView mBalanceOngoing;
    @BindView(R2.id.deactivation_limit)
    TextView mDeactivationLimit;
    @BindView(R2.id.top_up)
    Button mTopUp;
    @BindView(R2.id.top_up_wind)
    View mWindTopUp;
    @BindView(R2.id.myveon_error)
    View mMyveonError;
    @BindView(R2.id.try_again)
    View mTryAgain;
    @BindView(R2.id.bundles_label)
    View mBundlesLabel;
    /**
     * Emits the index of a tapped bundle, which bindUi forwards to the dashboard screen.
     */
    @BindView(R2.id.bundles_layout)
    BundlesLayout mBundlesLayout;
    /**
     * This separator view also acts as the clickable "my subscriptions" menu entry, like the three
     * separators after it. displayOpCoOptions decides per operator which of them are visible.
     */
    @BindView(R2.id.my_subscriptions_separator)
    View mMySubscriptions;
    @BindView(R2.id.my_veon_partner_offers_separator)
    View mMyVeonOffers;
    @BindView(R2.id.my_veon_whatsnew_separator)
    View mMyVeonWhatsNew;
    @BindView(R2.id.usage_history_separator)
    View mUsageHistory;
    @BindView(R2.id.associate_menu_wrapper)
    View mMenuWrapper;
    @BindView(R2.id.relink_user_wrapper)
    View mRelinkUserWrapper;
    @BindView(R2.id.relink_link_account)
    View mRelinkAccount;
    @BindView(R2.id.relink_opco_logo)
    ImageView mRelinkOpcoLogo;
    @BindView(R2.id.relink_user_msisdn)
    TextView mRelinkMsisdn;
    @BindView(R2.id.myveon_unknown)
    View mMyVeonUnknown;
    @BindView(R2.id.opco_name)
    ImageView mUnknownUserOpcoName;
    @BindView(R2.id.myveon_link_account)
    Button mMyVeonUnknownLinkAccount;
    @BindView(R2.id.myveon_associable)
    View mMyveonAssociable;
    @BindView(R2.id.associate_wind)
    ImageView mAssociableOpcoName;
    @BindView(R2.id.associate_join_veon)
    Button mJoinOpco;
    @BindView(R2.id.associate_msisdn)
    TextView mAssociableMsisdn;
    @BindView(R2.id.associate_policy_join)
    TextView mJoinPolicy;
    @BindView(R2.id.myveon_link_account_associable)
    Button mLinkAccount;
    /**
     * Used as the stroke width of the MyVeonDrawable background that is set on attach.
     */
    @BindDimen(com.solvarel.veon.R.dimen.width_3dp)
    int mMyVeonStripWidth;
    /**
     * Replaces the unknown-user logo only when the partner is a WindPartner and the identity is
     * not an operator identity.
     */
    @BindDrawable(R.drawable.common_google_signin_btn_text_light_focused)
    Drawable mUnknownUserWindLogo;
    /**
     * Background given to the unknown-user link button in that same WindPartner case.
     */
    @BindDrawable(com.solvarel.veon.R.drawable.custom_smile_v_birthday)
    Drawable mShapeOrangeStroke;

    /**
     * Created only for a KyivstarPartner, and only on the first attach. It stays null for every
     * other partner, which both tryAgain and userSubscriptionState depend on.
     */
    private SubscriptionStateLayout mSubscriptionStateLayout;

    /**
     * Fed by onWindowVisibilityChanged and read by tryAgain. As a PublishSubject it sends only the
     * events that occur after someone subscribes.
     */
    private final PublishSubject<Void> mRefreshPublisher = PublishSubject.create();

    /**
     * Non-null only once bindUi has run. onWindowVisibilityChanged uses this as its sign that the
     * card is bound.
     */
    private CompositeSubscription mSubscription;
    /**
     * Resolved on each attach from the identity's associated operator, and read later by the click
     * handlers and the view callbacks.
     */
    private OpcoPartner mOpcoPartner;

    /**
     * Each of the three constructors only inflates the layout. Injection and binding wait until
     * the view is attached to a window.
     */
    public MyVeonCard(Context context) {
        super(context);

        buildLayout();
    }

    public MyVeonCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout();
    }

    public MyVeonCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildLayout();
    }

    /**
     * Inflates the card's layout with this view as the parent.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_dashboard_myveon_layout, this);
    }

    /**
     * Runs again on every re-attach: it re-injects, re-resolves the partner and calls bindUi again
     * to build a fresh set of subscriptions.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(GlobalDashboardComponent.class).inject(this);

            // Takes the identity from the repository and dereferences it without a check, so the
            // repository must already hold one at this point.
            mOpcoPartner = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());
            // For a VeonPartner the card is set to GONE and bindUi never runs, so mSubscription
            // stays null and no refresh or presenter binding happens.
            boolean hide = mOpcoPartner instanceof VeonPartner;

            if (hide) {
                setVisibility(GONE);
            } else {
                String opcoName = getResources().getString(mOpcoPartner.getName());
                mOpcoLogo.setImageResource(mOpcoPartner.getLogo());
                // The background draws a strip of width mMyVeonStripWidth in the partner's primary
                // colour.
                setBackground(new MyVeonDrawable(mMyVeonStripWidth, ContextCompat.getColor(getContext(), mOpcoPartner.getPrimaryColor())));
                mTopUp.setBackgroundResource(mOpcoPartner.getPrimaryColor());
                // Dark-theme partners get the dark text colour on the primary-colour button, and
                // the others get white.
                mTopUp.setTextColor(ContextCompat.getColor(getContext(), mOpcoPartner.isDarkThemeStyle() ? R.color.veon_text : R.color.veon_white));
                mAssociableOpcoName.setImageResource(mOpcoPartner.getLogo());
                mJoinOpco.setText(getResources().getString(R.string.selfcare_dashboard_myveon_join_opco, opcoName));
                mJoinPolicy.setText(getResources().getString(R.string.selfcare_dashboard_myveon_policy_join, opcoName));

                // Only WindPartner gives the join button the partner colours. Other partners keep
                // the button style from the layout.
                if (mOpcoPartner instanceof WindPartner) {
                    mJoinOpco.setBackgroundResource(mOpcoPartner.getPrimaryColor());
                    mJoinOpco.setTextColor(ContextCompat.getColor(getContext(), mOpcoPartner.isDarkThemeStyle() ? R.color.veon_text : R.color.veon_white));
                } else if (mOpcoPartner instanceof KyivstarPartner) {
                    // The null check adds the subscription-state layout to its container only
                    // once, so a re-attach does not stack a second copy.
                    if (mSubscriptionStateLayout == null) {
                        mSubscriptionStateLayout = new SubscriptionStateLayout(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        mSubscriptionStateLayout.setLayoutParams(params);
                        mSubscriptionStateContainer.addView(mSubscriptionStateLayout);
                    }
                }
                mUnknownUserOpcoName.setImageResource(mOpcoPartner.getLogo());
                mRelinkOpcoLogo.setImageResource(mOpcoPartner.getLogo());

                // Runs last, so the presenter's first callbacks land on views that are already
                // styled for the partner.
                bindUi();
            }
        }
    }

    /**
     * A fresh CompositeSubscription is needed on each attach. In RxJava 1, a composite that was
     * unsubscribed on detach would immediately unsubscribe anything added to it later.
     */
    private void bindUi() {
        mSubscription = new CompositeSubscription();
        // The presenter receives this view and calls back into the MyVeonView methods below. Its
        // subscription is released together with the click handlers on detach.
        mSubscription.add(mPresenter.bind(this));

        // Each analytics click event pairs an id string with a name string from resources. The
        // link-account event is reused by three different buttons.
        ClickEvent dashboardEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_dashboard_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_dashboard_name));
        ClickEvent topupEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_topup_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_topup_name));
        ClickEvent linkAccountEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_linkaccount_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_linkaccount_name));
        ClickEvent joinVeonEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_join_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_join_name));
        ClickEvent offersEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_offers_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_offers_name));
        ClickEvent whatsNewEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_dashboard_myveon_whats_new_id),
                getResources().getString(R.string.click_selfcare_dashboard_myveon_whats_new_name));

        // The click is composed with ClickEventUtil and its event before the navigation in the
        // subscriber runs.
        mSubscription.add(RxView.clicks(mTopUp)
                .compose(ClickEventUtil.compose(topupEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToTopUp(getContext());
                    }
                }));

        // The tapped bundle's index is passed on to the dashboard screen unchanged.
        mSubscription.add(mBundlesLayout.itemClick()
                .compose(ClickEventUtil.<Integer>compose(dashboardEvent))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer bundleIndex) {
                        VeonSdkActivity.goToDashboard(getContext(), bundleIndex);
                    }
                })
        );

        mSubscription.add(RxView.clicks(mLinkAccount)
                .compose(ClickEventUtil.compose(linkAccountEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToAssociation(getContext());
                    }
                }));

        // The relink button shares the link-account event and the association screen with the
        // other two link buttons.
        mSubscription.add(RxView.clicks(mRelinkAccount)
                .compose(ClickEventUtil.compose(linkAccountEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToAssociation(getContext());
                    }
                }));

        mSubscription.add(RxView.clicks(mJoinOpco)
                .compose(ClickEventUtil.compose(joinVeonEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToJoinOpco(getContext(), mOpcoPartner.getOpcoUrl());
                    }
                }));

        mSubscription.add(RxView.clicks(mMyVeonUnknownLinkAccount)
                .compose(ClickEventUtil.compose(linkAccountEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToAssociation(getContext());
                    }
                }));

        // The usage-history and my-subscriptions entries are subscribed without a ClickEventUtil
        // event.
        mSubscription.add(RxView.clicks(mUsageHistory)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToUsageLayout(getContext());
                    }
                }));

        mSubscription.add(RxView.clicks(mMySubscriptions)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToMySubscriptions(getContext());
                    }
                }));

        mSubscription.add(RxView.clicks(mMyVeonOffers)
                .compose(ClickEventUtil.compose(offersEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        VeonSdkActivity.goToOffersCatalog(getContext());
                    }
                }));

        // The WindPartner top-up button and the what's-new entry get click handlers only in an
        // Italy build. In other builds, taps on them do nothing.
        if (BuildProvider.isItalyBuild(getContext())) {
            mSubscription.add(RxView.clicks(mWindTopUp)
                    .compose(ClickEventUtil.compose(topupEvent))
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            VeonSdkActivity.goToTopUp(getContext());
                        }
                    }));

            mSubscription.add(RxView.clicks(mMyVeonWhatsNew)
                    .compose(ClickEventUtil.compose(whatsNewEvent))
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            VeonSdkActivity.goToWhatsNew(getContext());
                        }
                    }));
        }
    }

    /**
     * Each time the window becomes visible after binding, this pushes a refresh signal. tryAgain
     * drops the first one, so on attach the first VISIBLE event causes no reload, while a later
     * return to the screen does.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (!isInEditMode() && visibility == VISIBLE && mSubscription != null)  {
            mRefreshPublisher.onNext(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the presenter binding and every click subscription together. mSubscription
        // keeps its reference after this.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    /**
     * Emits one value and completes. A null association status is replaced with the string value
     * of ASSOCIATION_NOT_POSSIBLE.
     */
    @Override
    public Observable<String> associationStatus() {
        return Observable.just(mIdentityRepository.getIdentity().getAssociationStatus() == null ?
                AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue() : mIdentityRepository.getIdentity().getAssociationStatus());
    }

    /**
     * Merges three retry triggers: later visibility refreshes, taps on the try-again view, and
     * retries from the subscription-state layout. Each trigger is mapped to the association status
     * read at the moment of the event, not when the stream is built. Observable.never stands in
     * when the state layout is null, so merge still receives three sources.
     */
    @Override
    public Observable<String> tryAgain() {
        // The refresh from the first visibility change is skipped
        return Observable.merge(
                mRefreshPublisher.asObservable().skip(1),
                RxView.clicks(mTryAgain),
                mSubscriptionStateLayout != null ? mSubscriptionStateLayout.onTryAgain() : Observable.never()
        ).map(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                return mIdentityRepository.getIdentity().getAssociationStatus() == null ?
                        AssociationStatus.ASSOCIATION_NOT_POSSIBLE.toValue() : mIdentityRepository.getIdentity().getAssociationStatus();
            }
        });
    }

    /**
     * RxUi.ui takes the action and the main-thread scheduler and returns a function that turns the
     * presenter's stream into a Subscription. The other view callbacks follow the same pattern.
     * The status string is not used inside the action.
     */
    @Override
    public Func1<Observable<String>, Subscription> associationIsPossible() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String status) {
                Timber.d("MyveonCard.associationIsPossible();");

                Identity identity = mIdentityRepository.getIdentity();

                // Shows the unknown-user panel with its link button only for a non-operator
                // identity under a WindPartner or KyivstarPartner. Every other case shows the
                // associable panel with the country prefix and account number.
                if (!identity.isOpCo() && (mOpcoPartner instanceof WindPartner || mOpcoPartner instanceof KyivstarPartner)) {
                    mMyVeonUnknown.setVisibility(VISIBLE);
                    mMyVeonUnknownLinkAccount.setVisibility(VISIBLE);
                    mMyveonAssociable.setVisibility(GONE);

                    if (mOpcoPartner instanceof WindPartner) {
                        mMyVeonUnknownLinkAccount.setTextColor(ContextCompat.getColor(getContext(), mOpcoPartner.getPrimaryColor()));
                        mMyVeonUnknownLinkAccount.setBackground(mShapeOrangeStroke);
                        mUnknownUserOpcoName.setImageDrawable(mUnknownUserWindLogo);
                    }
                } else {
                    mAssociableMsisdn.setText(getContext().getString(R.string.selfcare_dashboard_myveon_associable_msisdn,
                            identity.getCountryPrefix(), identity.getMsisdn()));
                    mMyVeonUnknown.setVisibility(GONE);
                    mMyVeonUnknownLinkAccount.setVisibility(GONE);
                    mMyveonAssociable.setVisibility(VISIBLE);
                }

                // Whichever branch runs above, the account, loading, content, error, menu and
                // relink panels are all hidden.
                mAccountMsisdn.setVisibility(GONE);
                mMyveonLoading.setVisibility(GONE);
                mMyveonContent.setVisibility(GONE);
                mMyveonError.setVisibility(GONE);
                mMenuWrapper.setVisibility(GONE);
                mRelinkUserWrapper.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the unknown-user panel but hides its link button, and hides every other panel, so the
     * user gets no way to link from here.
     */
    @Override
    public Func1<Observable<String>, Subscription> associationNotPossible() {
        return RxUi.ui(new Action1<String>() {
            @Override
            public void call(String status) {
                Timber.d("MyveonCard.associationNotPossible();");

                mAccountMsisdn.setVisibility(GONE);
                mMyveonLoading.setVisibility(GONE);
                mMyveonContent.setVisibility(GONE);
                mMyveonError.setVisibility(GONE);
                mMenuWrapper.setVisibility(GONE);
                mMyVeonUnknown.setVisibility(VISIBLE);
                mMyveonAssociable.setVisibility(GONE);
                mRelinkUserWrapper.setVisibility(GONE);
                mMyVeonUnknownLinkAccount.setVisibility(GONE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the account header with its loading indicator and the menu, and hides content, error
     * and all association panels. It then refreshes the menu entries for the operator.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> dataLoadingStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("MyveonCard.dataLoadingStart();");

                mAccountMsisdn.setVisibility(VISIBLE);
                mMyveonLoading.setVisibility(VISIBLE);
                mMyveonContent.setVisibility(GONE);
                mMyveonError.setVisibility(GONE);
                mMenuWrapper.setVisibility(VISIBLE);
                mMyVeonUnknown.setVisibility(GONE);
                mMyveonAssociable.setVisibility(GONE);
                mRelinkUserWrapper.setVisibility(GONE);
                displayOpCoOptions();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * An ASSOCIATION_NOT_FOUND_ERROR from the API shows only the relink panel and returns early,
     * skipping the menu refresh. Any other error, including one that is not a VeonApiException,
     * shows the error panel with the account header and menu.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> dataLoadingFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d(fetchingError.getError(), "MyveonCard.dataLoadingFailed();");

                if (fetchingError.getError() instanceof VeonApiException) {
                    // Objects.uncheckedCast is called only after the instanceof check above.
                    VeonApiException exception = Objects.uncheckedCast(fetchingError.getError());
                    if (exception.getErrorCode() == VeonApiErrorCode.ASSOCIATION_NOT_FOUND_ERROR) {
                        mAccountMsisdn.setVisibility(GONE);
                        mMyveonLoading.setVisibility(GONE);
                        mMyveonContent.setVisibility(GONE);
                        mMyveonError.setVisibility(GONE);
                        mMenuWrapper.setVisibility(GONE);
                        mMyVeonUnknown.setVisibility(GONE);
                        mMyveonAssociable.setVisibility(GONE);
                        mRelinkUserWrapper.setVisibility(VISIBLE);
                        mSubscriptionStateContainer.setVisibility(GONE);
                        return;
                    }
                }

                mAccountMsisdn.setVisibility(VISIBLE);
                mMyveonLoading.setVisibility(GONE);
                mMyveonContent.setVisibility(GONE);
                mMyveonError.setVisibility(VISIBLE);
                mMenuWrapper.setVisibility(VISIBLE);
                mMyVeonUnknown.setVisibility(GONE);
                mMyveonAssociable.setVisibility(GONE);
                mRelinkUserWrapper.setVisibility(GONE);
                // The subscription-state container is hidden in both error paths.
                // userSubscriptionState is the only place that shows it again.
                mSubscriptionStateContainer.setVisibility(GONE);
                displayOpCoOptions();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<Line>, Subscription> msisdn() {
        return RxUi.ui(new Action1<Line>() {
            @Override
            public void call(Line line) {
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Shows the content and hides loading, error and association panels. It leaves mMenuWrapper
     * and the subscription-state container as they were, so the menu shown by dataLoadingStart
     * stays visible.
     */
    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> dataLoadingCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(FetchingCompleted fetchingCompleted) {
                Timber.d("MyveonCard.dataLoadingCompleted();");

                mAccountMsisdn.setVisibility(VISIBLE);
                mMyveonLoading.setVisibility(GONE);
                mMyveonContent.setVisibility(VISIBLE);
                mMyveonError.setVisibility(GONE);
                mMyVeonUnknown.setVisibility(GONE);
                mMyveonAssociable.setVisibility(GONE);
                mRelinkUserWrapper.setVisibility(GONE);
                displayOpCoOptions();
            }
        }, AndroidSchedulers.mainThread());
    }


    /**
     * Returns true only if the app's package name exactly matches one of the four listed names.
     * displayOpCoOptions uses it to gate some menu entries.
     */
    private boolean isReleaseCandidateBuild() {
        String packageName = getContext().getPackageName();

        List<String> allowedPackages = Arrays.asList("com.solvarel.veon.develop", "com.solvarel.veon.uat", "com.solvarel.veon.russia.develop", "com.solvarel.veon.russia.uat");

        return allowedPackages.contains(packageName);
    }

    /**
     * First hides all five menu entries, then shows the ones for the associated operator. When the
     * identity has no associated operator, the entries are left as they were. mWindTopUp is only
     * ever hidden here and is shown by handleItalyUserBalance, so its final state depends on which
     * of the two runs last. Example: with KYIVSTAR and a package outside the list,
     * my-subscriptions and offers are visible and usage history is gone.
     */
    private void displayOpCoOptions() {
        Opco opco = mIdentityRepository.getIdentity().getAssociatedOpCo();

        if (opco != null) {
            mMyVeonOffers.setVisibility(GONE);
            mMyVeonWhatsNew.setVisibility(GONE);
            mWindTopUp.setVisibility(GONE);
            mMySubscriptions.setVisibility(GONE);
            mUsageHistory.setVisibility(GONE);

            switch (opco) {
                case WIND:
                    mMyVeonOffers.setVisibility(VISIBLE);
                    mMyVeonWhatsNew.setVisibility(VISIBLE);
                    break;
                case KYIVSTAR:
                    mMySubscriptions.setVisibility(VISIBLE);
                    mUsageHistory.setVisibility(isReleaseCandidateBuild() ? VISIBLE : GONE);
                    mMyVeonOffers.setVisibility(VISIBLE);
                    break;
                // BEELINE_GEORGIA falls through to JAZZ, so both show subscriptions and offers
                // only in the listed packages.
                case BEELINE_GEORGIA:
                case JAZZ:
                    mMySubscriptions.setVisibility(isReleaseCandidateBuild() ? VISIBLE : GONE);
                    mMyVeonOffers.setVisibility(isReleaseCandidateBuild() ? VISIBLE : GONE);
                    break;
                case BEELINE_RUSSIA:
                    mMySubscriptions.setVisibility(VISIBLE);
                    mUsageHistory.setVisibility(isReleaseCandidateBuild() ? VISIBLE : GONE);
                    break;
                // Any other operator ends with every entry hidden, the same result as the reset
                // above.
                default:
                    mMyVeonOffers.setVisibility(GONE);
                    mMyVeonWhatsNew.setVisibility(GONE);
                    mWindTopUp.setVisibility(GONE);
                    mMySubscriptions.setVisibility(GONE);
                    mUsageHistory.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * The build flavour, not the partner, picks the layout: an Italy build uses the Italy
     * handling, and every other build uses the global one.
     */
    @Override
    public Func1<Observable<BalanceModel>, Subscription> userBalance() {
        return RxUi.ui(new Action1<BalanceModel>() {
            @Override
            public void call(BalanceModel balance) {
                if (BuildProvider.isItalyBuild(MyVeonCard.this.getContext())) {
                    handleItalyUserBalance(balance);
                } else {
                    handleGlobalUserBalance(balance);
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * POSTPAID hides every balance view and shows the WindPartner top-up instead of the regular
     * one. PREPAID shows only the current balance and the regular top-up. Any other subscription
     * type changes nothing.
     */
    private void handleItalyUserBalance(@NotNull BalanceModel balanceModel) {
        if (balanceModel.getSubscriptionType() == SubscriptionType.POSTPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceSeparator.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(GONE);
            mBalanceOngoing.setVisibility(GONE);
            mTopUp.setVisibility(GONE);
            mWindTopUp.setVisibility(VISIBLE);
        } else if (balanceModel.getSubscriptionType() == SubscriptionType.PREPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceSeparator.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            mWindTopUp.setVisibility(GONE);
            setCurrentBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
        }
    }

    /**
     * POSTPAID shows both balances, then narrows the display for KYIVSTAR. PREPAID matches the
     * Italy prepaid layout. Any other type changes nothing.
     */
    private void handleGlobalUserBalance(@NotNull BalanceModel balanceModel) {
        if (balanceModel.getSubscriptionType() == SubscriptionType.POSTPAID) {
            mBalanceLabel.setVisibility(VISIBLE);
            mBalance.setVisibility(VISIBLE);
            mBalanceSeparator.setVisibility(VISIBLE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            mWindTopUp.setVisibility(GONE);

            // A missing previous balance counts as 0. Through setLastMonthBalance it is then shown
            // in the grey style.
            double previousBalance = 0;
            if (balanceModel.getPreviousBalance() != null) {
                try {
                    previousBalance = balanceModel.getPreviousBalance();
                } catch (NullPointerException e) {
                    Timber.e("Unboxing previous balance failed");
                }
            }
            setCurrentBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());

            // For KYIVSTAR the last-month balance views are hidden again and replaced by the
            // deactivation limit, which appears only when the model has one. For any other
            // operator, the previous balance is shown as last month's balance.
            if (mIdentityRepository.getIdentity().getAssociatedOpCo() == Opco.KYIVSTAR) {
                mBalance.setVisibility(GONE);
                mBalanceLabel.setVisibility(GONE);
                mBalanceSeparator.setVisibility(GONE);
                if (balanceModel.getDeactivationLimit() != null) {
                    double deactivationLimit = 0;
                    try {
                        deactivationLimit = balanceModel.getDeactivationLimit();
                    } catch (NullPointerException e) {
                        Timber.e("Unboxing deactivation limit failed");
                    }
                    setDeactivationLimit(deactivationLimit, balanceModel.getCurrencyCode());
                }
            } else {
                setLastMonthBalance(previousBalance, balanceModel.getCurrencyCode());
            }
        } else if (balanceModel.getSubscriptionType() == SubscriptionType.PREPAID) {
            mBalanceLabel.setVisibility(GONE);
            mBalance.setVisibility(GONE);
            mBalanceSeparator.setVisibility(GONE);
            mBalanceOngoingLabel.setVisibility(VISIBLE);
            mBalanceOngoing.setVisibility(VISIBLE);
            mTopUp.setVisibility(VISIBLE);
            mWindTopUp.setVisibility(GONE);
            setCurrentBalance(balanceModel.getCurrentBalance(), balanceModel.getCurrencyCode());
        }
    }

    /**
     * Formats the amount with the currency code after it, in the default locale. The number gets
     * the 42sp style and the currency the 28sp style.
     */
    private void setCurrentBalance(double currentBalanceValue, String currencyCode) {
        CharSequence currentBalance = ValueWithUnitFormatter.formatBalanceWithCurrencyLast(getContext(), currentBalanceValue,
                R.style.Veon_Text_Light_42sp, currencyCode, R.style.Veon_Text_28sp, Locale.getDefault());

        mBalanceOngoing.setText(currentBalance);
        mBalanceOngoingLabel.setText(R.string.selfcare_dashboard_myveon_current_balance);
    }

    /**
     * Makes the limit view visible and inserts the formatted amount into a resource string. It
     * passes 0 for both style arguments, unlike the other two formatting calls.
     */
    private void setDeactivationLimit(double deactivationLimit, String currencyCode) {
        mDeactivationLimit.setVisibility(VISIBLE);
        CharSequence balance = ValueWithUnitFormatter.formatBalanceWithCurrencyLast(
                getContext(), deactivationLimit, 0, currencyCode, 0, Locale.getDefault());
        mDeactivationLimit.setText(getContext().getString(R.string.selfcare_dashboard_myveon_deactivation_limit, balance));
    }

    /**
     * The colour follows the sign of the value. For example, 0 (and also -0.0, since it compares
     * equal) is grey, 3.5 is blue, and -12.0 is red. The same colour is applied to the amount
     * style and the currency style.
     */
    private void setLastMonthBalance(double lastMonthBalanceValue, String currencyCode) {
        int balanceStyle;
        int symbolStyle;

        if (lastMonthBalanceValue == 0) {
            balanceStyle = R.style.Veon_Text_Light_42sp_Grey;
            symbolStyle = R.style.Veon_Text_28sp_Grey;
        } else if (lastMonthBalanceValue > 0) {
            balanceStyle = R.style.Veon_Text_Light_42sp_Blue;
            symbolStyle = R.style.Veon_Text_28sp_Blue;
        } else {
            balanceStyle = R.style.Veon_Text_Light_42sp_Red;
            symbolStyle = R.style.Veon_Text_28sp_Red;
        }

        CharSequence lastBalance = ValueWithUnitFormatter.formatBalanceWithCurrencyLast(getContext(), lastMonthBalanceValue, balanceStyle,
                currencyCode, symbolStyle, Locale.getDefault());

        mBalance.setText(lastBalance);
        mBalanceLabel.setText(R.string.selfcare_dashboard_breakdown_last_balance);
    }

    /**
     * The label is hidden for an empty list, but the list is passed to the bundles layout either
     * way, so stale items are replaced.
     */
    @Override
    public Func1<Observable<List<Bucket>>, Subscription> userBundles() {
        return RxUi.ui(new Action1<List<Bucket>>() {
            @Override
            public void call(List<Bucket> bundles) {
                mBundlesLabel.setVisibility(bundles.isEmpty() ? GONE : VISIBLE);
                mBundlesLayout.updateDataSet(bundles);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Acts only for a KyivstarPartner, whose state layout was created on attach. ACTIVE or UNKNOWN
     * shows the container without passing on the state. Any other state is handed to the layout:
     * SUSPENDED also hides the content, while the remaining states clear the account header's
     * background. Every other partner hides the container.
     */
    @Override
    public Func1<Observable<SubscriptionState>, Subscription> userSubscriptionState() {
        return RxUi.ui(new Action1<SubscriptionState>() {
            @Override
            public void call(final SubscriptionState state) {
                if (mOpcoPartner instanceof KyivstarPartner) {
                    if (state == SubscriptionState.ACTIVE || state == SubscriptionState.UNKNOWN) {
                        mSubscriptionStateContainer.setVisibility(VISIBLE);
                    } else {
                        mSubscriptionStateContainer.setVisibility(VISIBLE);
                        mSubscriptionStateLayout.setState(state);

                        if (state == SubscriptionState.SUSPENDED) {
                            mMyveonContent.setVisibility(GONE);
                        } else {
                            mAccountMsisdn.setBackground(null);
                        }
                    }
                } else {
                    mSubscriptionStateContainer.setVisibility(GONE);
                }
            }
        }, AndroidSchedulers.mainThread());
    }
}
