/*
 * Screen that shows the details of the user's line, its SIM and any paired SIM, driven by a
 * presenter through the LineInfoView callbacks. Attaching to a window injects dependencies, binds
 * the presenter, then sets up the toolbar and its click streams, all collected in one
 * CompositeSubscription that detaching releases. The presenter calls loadLines and tryAgain for
 * its triggers and gets back handlers for fetch start, error and completion. Each handler runs on
 * the main thread and toggles the loading overlay, the error overlay or the detail rows. The
 * mErrorState field records which fetch failed last, so one retry tap on the error overlay reaches
 * only the matching retry stream.
 */
package com.jaldatro.veon.sdk.selfcare.line.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.solvarel.veon.common.lines.info.LineInfoPresenter;
import com.solvarel.veon.common.lines.info.LineInfoView;
import com.solvarel.veon.common.lines.model.LineInfo;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Each row below pairs a wrapper view, hidden when its value is empty, with the TextView that
 * shows the value.
 */
public class LineInfoLayout extends FrameLayout implements LineInfoView {

    @BindView(R2.id.toolbar_wrapper)
    View mToolbarWrapperView;
    @BindView(R2.id.toolbar)
    VeonLogoToolbar mVeonLogoToolbar;

    @BindView(R2.id.phone_number_wrapper)
    View mMsisdnWrapperView;
    @BindView(R2.id.phone_number)
    TextView mMsisdnText;

    @BindView(R2.id.activation_wrapper)
    View mActivationWrapperView;
    @BindView(R2.id.activation)
    TextView mActivationText;

    @BindView(R2.id.billing_account_wrapper)
    View mBillingAccountWrapper;
    @BindView(R2.id.billing_account)
    TextView mBillingAccountText;

    @BindView(R2.id.first_group_divider)
    View mFirstGroupDividerView;

    @BindView(R2.id.sim_main_wrapper)
    View mSimMainWrapperView;
    @BindView(R2.id.sim_main)
    TextView mSimMainText;

    @BindView(R2.id.sim_main_expiration_wrapper)
    View mSimMainExpirationWrapperView;
    @BindView(R2.id.sim_main_expiration)
    TextView mSimMainExpirationText;

    @BindView(R2.id.main_puk_wrapper)
    View mMainPukWrapperView;
    @BindView(R2.id.main_puk)
    TextView mMainPukText;

    @BindView(R2.id.second_group_divider)
    View mSecondGroupDividerView;

    @BindView(R2.id.sim_pair_wrapper)
    View mSimPairWrapperView;
    @BindView(R2.id.sim_pair)
    TextView mSimPairText;

    @BindView(R2.id.sim_pair_expiration_wrapper)
    View mSimPairExpirationWrapperView;
    @BindView(R2.id.sim_pair_expiration)
    TextView mSimPairExpirationText;

    @BindView(R2.id.sim_pair_puk_wrapper)
    View mSimPairPukWrapperView;
    @BindView(R2.id.sim_pair_puk)
    TextView mSimPairPukText;

    @BindView(R2.id.sim_pair_puk_two_wrapper)
    View mSimPairPukTwoWrapperView;
    @BindView(R2.id.sim_pair_puk_two)
    TextView mSimPairPukTwoText;

    @BindView(R2.id._loading_layout)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id._error_layout)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindDrawable(com.solvarel.veon.R.drawable.camera_gallery)
    Drawable mGreyLineBackground;

    @Inject
    LineInfoPresenter mPresenter;
    @Inject
    OpcoPartnerFactory mOpcoPartnerFactory;
    @Inject
    IdentityRepository mIdentityRepository;

    /**
     * Owns the presenter binding and the toolbar click subscriptions; created on attach and
     * unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    /**
     * Last failed request, set by the two error handlers and read by the retry filters; null until
     * the first error.
     */
    private ApiError mErrorState;

    private enum ApiError {GET_LINES, LINE_INFO}

    /**
     * Every constructor inflates the layout straight away, so the bound views exist before the
     * view is attached.
     */
    public LineInfoLayout(@NonNull Context context) {
        super(context);
        buildLayout();
    }

    public LineInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public LineInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Injection must come before bind because the presenter is an injected field, and
        // mSubscription must exist before bindViews adds to it.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SubscriptionsComponent.class).inject(this);

            mSubscription = new CompositeSubscription();
            mSubscription.add(mPresenter.bind(this));

            initUI();
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops any running loader animation before the subscriptions that could restart it are
        // released.
        mLoadingLayout.stop();

        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_line_info_layout, this);
    }

    /**
     * The toolbar logo comes from the partner linked to the current identity; a resource id of
     * zero or less leaves the default title.
     */
    private void initUI() {
        OpcoPartner opcoPartner = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());

        if (opcoPartner.getLogo() > 0) {
            mVeonLogoToolbar.setVeonTitleLogo(opcoPartner.getLogo());
        }

        mVeonLogoToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, com.jaldatro.veon.sdk.R.drawable.ic_arrow_back);
        mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
    }

    private void bindViews() {
        ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_line_info_back_id), getResources().getString(R.string.click_selfcare_line_info_back_name));
        ClickEvent cwsEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_line_info_cws_id), getResources().getString(R.string.click_selfcare_line_info_cws_name));

        // Outside Italy builds the right chat action is disabled and hidden, leaving only the back
        // button.
        if (!BuildProvider.isItalyBuild(getContext())) { // disable CWS chat feature
            mVeonLogoToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.DISABLED);
            mVeonLogoToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
        }

        // share lets both filtered streams below reuse one subscription to the toolbar's action
        // stream.
        Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonLogoToolbar.getActions().share();
        Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
        Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));

        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));
        // Chat clicks pass through ClickEventUtil with the chat click event before reaching the
        // SDK bridge's chat observer.
        mSubscription.add(cwsClick.compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
    }

    /**
     * Retry stream for the line info fetch: a tap on the error subtitle passes only when the last
     * error came from that fetch.
     */
    @Override
    public Observable<Void> tryAgain() {
        return mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mErrorState == ApiError.LINE_INFO;
            }
        });
    }

    /**
     * Shows the loading overlay each time a line info fetch starts.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> getLineInfoStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart model) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Marks line info as the failed request so the next retry tap is routed to tryAgain, then
     * shows the error overlay.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> getLineInfoError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError throwable) {
                mErrorState = ApiError.LINE_INFO;
                showErrorState();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * On success the rows are filled first, then the error overlay is hidden and the loader
     * stopped, which clears any earlier error.
     */
    @Override
    public Func1<Observable<LineInfo>, Subscription> getLineInfoCompleted() {
        return RxUi.ui(new Action1<LineInfo>() {
            @Override
            public void call(LineInfo lineInfo) {
                renderUi(lineInfo);
                mOverlayErrorLayout.setVisibility(GONE);
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Trigger for fetching lines: the leading null item makes it emit once as soon as it is
     * subscribed, then once more for each error subtitle tap made while the last error was
     * GET_LINES. Every emission starts the loader on the main thread.
     */
    @Override
    public Observable<Void> loadLines() {
        Observable<Void> getLinesTryAgain = mOverlayErrorLayout.getSubtitleClicks().filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return mErrorState == ApiError.GET_LINES;
            }
        });
        return Observable.merge(Observable.just((Void) null), getLinesTryAgain).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mLoadingLayout.start();
            }
        });
    }

    /**
     * Marks the lines fetch as failed, so retry taps go to loadLines instead of tryAgain, then
     * shows the error overlay.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> getLinesError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError throwable) {
                mErrorState = ApiError.GET_LINES;
                showErrorState();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * A null lineInfo turns every value into null, which hides every row and both dividers.
     */
    private void renderUi(@Nullable LineInfo lineInfo) {
        String msisdn              = lineInfo == null ? null : lineInfo.getMsisdn();
        String planActivationDate  = lineInfo == null ? null : lineInfo.getPlanActivationDate();
        String billingAccount      = lineInfo == null ? null : lineInfo.getBillingAccount();

        updateView(mMsisdnWrapperView, mMsisdnText, msisdn);
        updateView(mActivationWrapperView, mActivationText, planActivationDate);
        updateView(mBillingAccountWrapper, mBillingAccountText, billingAccount);

        // The first divider shows only while at least one of the number, activation or billing
        // rows is visible; with only a billing account, for example, it stays visible.
        if (mMsisdnWrapperView.getVisibility() == View.GONE && mActivationWrapperView.getVisibility() == View.GONE
                && mBillingAccountWrapper.getVisibility() == View.GONE) {
            mFirstGroupDividerView.setVisibility(View.GONE);
        } else {
            mFirstGroupDividerView.setVisibility(View.VISIBLE);
        }

        String simType              = lineInfo == null ? null : lineInfo.getSimType();
        String simExpirationDate    = lineInfo == null ? null : lineInfo.getSimExpirationDate();
        String puk                  = lineInfo == null ? null : lineInfo.getPuk();

        updateView(mSimMainWrapperView, mSimMainText, simType);
        updateView(mSimMainExpirationWrapperView, mSimMainExpirationText, simExpirationDate);
        updateView(mMainPukWrapperView, mMainPukText, puk);

        // Same rule for the main SIM group: the divider hides only when type, expiration and PUK
        // rows are all hidden.
        if (mSimMainWrapperView.getVisibility() == View.GONE && mSimMainExpirationWrapperView.getVisibility() == View.GONE
                && mMainPukWrapperView.getVisibility() == View.GONE) {
            mSecondGroupDividerView.setVisibility(View.GONE);
        } else {
            mSecondGroupDividerView.setVisibility(View.VISIBLE);
        }

        // The paired SIM group is last and has no divider after it, so its rows are updated
        // without a visibility check.
        String pairSimType              = lineInfo == null ? null : lineInfo.getPairSimType();
        String pairPuk                  = lineInfo == null ? null : lineInfo.getPairPuk();
        String pairPuk2                 = lineInfo == null ? null : lineInfo.getPairPuk2();
        String pairSimExpirationDate    = lineInfo == null ? null : lineInfo.getPairSimExpirationDate();

        updateView(mSimPairWrapperView, mSimPairText, pairSimType);
        updateView(mSimPairExpirationWrapperView, mSimPairExpirationText, pairSimExpirationDate);
        updateView(mSimPairPukWrapperView, mSimPairPukText, pairPuk);
        updateView(mSimPairPukTwoWrapperView, mSimPairPukTwoText, pairPuk2);
    }

    /**
     * Null and empty strings both hide the wrapper; the TextView keeps its old text in that case,
     * but it is not visible.
     */
    private static void updateView(@NotNull View wrapperView, @NotNull TextView view, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            wrapperView.setVisibility(View.GONE);
        } else {
            wrapperView.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }

    /**
     * Shows the generic error title with the subtitle visible; the subtitle is the tap target that
     * both retry streams listen to.
     */
    private void showErrorState() {
        mLoadingLayout.stop();
        mOverlayErrorLayout.setVisibility(VISIBLE);
        mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
        mOverlayErrorLayout.setSubtitleVisible(true);
    }

}
