/*
 * Shows the opco association web page and turns its result into navigation. On attach it reads the
 * current navigation key to record which flow to restore: offer, top-up or plain verification. It
 * then styles the toolbar from the identity's associated opco and binds the presenter. The
 * presenter drives three view functions: a start signal, a URL pair and errors. The first URL
 * loads in the WebView, and the second is the callback prefix. When a navigation starts with that
 * prefix, OkHttp requests it; success publishes mOfferId to a subject split into three disjoint
 * streams, and failure resets navigation to an error key.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.TopUpKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.localization.OpcoPartner;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutKey;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsKey;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements AssociationView, whose three Func1 factories each take an Observable and return the
 * Subscription that consumes it, and OnHardwareBackListener.
 */
public class AssociationLayout extends FrameLayout implements AssociationView, OnHardwareBackListener {

    @BindView(R.id.onboarding_association_opco_toolbar) VeonToolbar mVeonToolbar;
    @BindView(R.id.onboarding_association_opco_web) WebView mOpcoWebView;
    @BindView(R.id.onboarding_association_progress_wrapper) VeonOverlayLoader mLoadingLayout;

    /**
     * Created anew in each bindViews call and unsubscribed on detach, so it holds the presenter
     * binding, the toolbar close stream and the three success streams of one attachment.
     */
    private CompositeSubscription mSubscription;
    /**
     * Second element of the presenter's URL pair; it must be set before the page navigates,
     * because every intercepted navigation is compared against it as a prefix.
     */
    private String mCallbackUrl;

    /**
     * Receives mOfferId once the callback request succeeds, always from the main looper. A
     * PublishSubject does not replay, so an emission made while no success stream is subscribed is
     * not delivered.
     */
    private final PublishSubject<String> mAssociationSuccessPublisher;
    {
        mAssociationSuccessPublisher = PublishSubject.create();
    }

    @Inject AssociationPresenter mPresenter;
    @Inject IdentityRepository mIdentityRepository;
    @Inject RestoreOnboardingStateRepository mRestoreOnboardingStateRepository;
    @Inject OpcoPartnerFactory mOpcoPartnerFactory;
    @Inject AssociationStateRepository mAssociationStateRepository;

    /**
     * Both values come from the AssociationKey in onAttachedToWindow; the success filters and the
     * error keys read them later.
     */
    private String mOfferId;
    private Boolean mIsTopup;

    public AssociationLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public AssociationLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AssociationLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only an AssociationKey updates the offer and top-up fields; any other key leaves their
        // previous values.
        LayoutKey layoutKey = NavigationEngine.getHere(getContext());
        if (layoutKey instanceof AssociationKey) {
            mOfferId = ((AssociationKey) layoutKey).getOfferId();
            mIsTopup = ((AssociationKey) layoutKey).isTopup();

            // The offer id wins over the top-up flag: an id "A" with isTopup true records an offer
            // restore, not a top-up restore. This matches restoreOfferSuccess, which ignores the
            // flag.
            if (mOfferId != null) {
                mRestoreOnboardingStateRepository.setRestoreOfferAssociation(mOfferId);
            } else if (mIsTopup) {
                mRestoreOnboardingStateRepository.setRestoreTopupAssociation();
            } else {
                mRestoreOnboardingStateRepository.setOpcoVerification();
            }
        }

        // In edit mode buildLayout skips injection, so the repositories used below would be null;
        // the whole setup, including bindViews, is skipped.
        if (!isInEditMode()) {
            // PAN applies only while the screen is attached; onDetachedFromWindow switches back to
            // ADJUST_RESIZE.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            final OpcoPartner opco = mOpcoPartnerFactory.getOpco(mIdentityRepository.getIdentity().getAssociatedOpCo());

            mVeonToolbar.setVeonBackgroundColor(opco.getPrimaryColor());
            mVeonToolbar.setVeonTitle(opco.getName());
            // A dark theme style pairs dark title text with the black close icon; otherwise white
            // text and the white icon are used. The icon sits on the right action, which bindViews
            // treats as close.
            mVeonToolbar.setVeonTitleColor(opco.isDarkThemeStyle() ? R.color.veon_text : R.color.veon_white);
            mVeonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT,
                    opco.isDarkThemeStyle() ? R.drawable.ic_close_black : R.drawable.ic_close_white);
            mVeonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, opco.getSmallLogo());

            // Runs after the toolbar is styled, so its action stream belongs to the configured
            // toolbar.
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the presenter binding and all success streams; results that arrive after detach
        // are not delivered through the subject.
        SubscriptionUtils.unsubscribe(mSubscription);
        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void buildLayout() {
        // Views are bound before injection, so both exist before onAttachedToWindow uses them.
        ViewLayoutBinder.bind(R.layout.onboarding_association_layout, this);
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        ClickEvent clickEvent = new ClickEvent(getResources().getString(R.string.click_onboarding_association_close_id),
                getResources().getString(R.string.click_onboarding_association_close_name));

        // The right action is close: it clears the saved restore state, reports the close click
        // event, and then opens chat.
        mSubscription.add(
                mVeonToolbar.getActions()
                        .filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                        .doOnNext(new Action1<VeonBaseToolbar.ToolbarAction>() {
                            @Override
                            public void call(final VeonBaseToolbar.ToolbarAction toolbarAction) {
                                mRestoreOnboardingStateRepository.clear();
                            }
                        })
                        .compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(clickEvent))
                        .subscribe(OnBoardingBridge.getInstance().openChatObserver()));

        // The presenter subscribes through associationStarted, associationUrls and
        // associationFailed; its subscription is kept here so detach ends it.
        mSubscription.add(mPresenter.bind(this));

        // Plain verification: a blank id with the top-up flag off opens chat.
        Observable<String> standardSuccess = mAssociationSuccessPublisher.filter(new Func1<String, Boolean>() {

            @Override
            public Boolean call(final String offerId) {
                return Strings.isBlank(offerId) && !mIsTopup;
            }
        });

        // Any non-blank id takes the offer route whatever the top-up flag is. Together with the
        // other two filters, each emission matches exactly one stream.
        Observable<String> restoreOfferSuccess = mAssociationSuccessPublisher.filter(new Func1<String, Boolean>() {

            @Override
            public Boolean call(final String offerId) {
                return !Strings.isBlank(offerId);
            }
        });

        // A blank id with the top-up flag goes to top-up.
        Observable<String> restoreTopupSuccess = mAssociationSuccessPublisher.filter(new Func1<String, Boolean>() {

            @Override
            public Boolean call(final String offerId) {
                return Strings.isBlank(offerId) && mIsTopup;
            }
        });

        // In each success stream, doOnNext stores the updated identity before observeOn hands the
        // value on for navigation. The screen therefore changes only after the identity is marked
        // associated.
        mSubscription.add(
                standardSuccess
                        .doOnNext(getSuccessAssociationAction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(OnBoardingBridge.getInstance().openChatObserver()));

        mSubscription.add(
                restoreOfferSuccess
                        .doOnNext(getSuccessAssociationAction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {

                            @Override
                            public void call(final String offerId) {
                                // The Russia build goes to its checkout screen for the offer;
                                // other builds open the offer details. Both use resetHistory with
                                // the same offer id.
                                if (BuildProvider.isRussiaBuild(getContext())) {
                                    NavigationEngine.resetHistory(getContext(), new RussiaCheckoutKey(offerId));
                                } else {
                                    NavigationEngine.resetHistory(getContext(), new OfferDetailsKey(offerId));
                                }
                            }
                        }));

        mSubscription.add(
                restoreTopupSuccess
                        .doOnNext(getSuccessAssociationAction())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {

                            @Override
                            public void call(final String offerId) {
                                NavigationEngine.resetHistory(getContext(), new TopUpKey());
                            }
                        }));
    }

    @NonNull
    private Action1<String> getSuccessAssociationAction() {
        return new Action1<String>() {
            @Override
            public void call(String offerId) {
                Identity identity = mIdentityRepository.getIdentity();
                identity = identity.newBuilder()
                        .withIsOpCo(true)
                        .withAssociationStatus(AssociationStatus.ASSOCIATION_DONE.toValue())
                        .build();
                mIdentityRepository.storeIdentity(identity);

                Timber.d("AssociationLayout.userAssociated(); openChatObserver()");
            }
        };
    }

    @Override
    public boolean onBack() {
        return true;
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> associationStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {

            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<RxPair<String, String>>, Subscription> associationUrls() {
        return RxUi.ui(new Action1<RxPair<String, String>>() {

            @Override
            public void call(final RxPair<String, String> urls) {
                mCallbackUrl = urls.second;
                loadWebView(urls.first);
            }
        }, AndroidSchedulers.mainThread());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(@NonNull final String url) {
        Timber.d("Loading url " + url);
        mOpcoWebView.setWebViewClient(new ProgressBarWebView());
        final WebSettings webSettings = mOpcoWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
        }
        mOpcoWebView.loadUrl(url, null);
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> associationFailed() {
        return new Func1<Observable<FetchingError>, Subscription>() {

            @Override
            public Subscription call(final Observable<FetchingError> fetchingErrorObservable) {
                return fetchingErrorObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<FetchingError>() {

                            @Override
                            public void call(final FetchingError fetchingError) {
                                Timber.d("AssociationLayout.associationFailed(); openChatObserver()");
                                mRestoreOnboardingStateRepository.clear();
                                mLoadingLayout.stop();
                            }
                        })
                        .subscribe(OnBoardingBridge.getInstance().openChatObserver());
            }
        };
    }

    /**
     * Two flags keep the loader visible during page loads and callback checks. A page finishing
     * cannot hide the loader while a callback check is still pending.
     */
    private class ProgressBarWebView extends WebViewClient {

        /**
         * True while the loader is shown, so repeated start requests do not call start again.
         */
        boolean mLoadingIndicatorProgress;
        /**
         * True from the start of a callback request until its result is posted back; while set,
         * hide requests are ignored.
         */
        boolean mVerifyCallbackProgress;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url != null) {
                Timber.i("shouldOverrideUrlLoading: %s", url);
                // The callback URL is not shown in the web view; it is verified with a separate request
                if (url.startsWith(mCallbackUrl)) {
                    verifyCallbackUrl(url);
                    return true;
                }
            }
            // Any other URL, including null, is recorded and returns false, so the WebView loads
            // it itself.
            mAssociationStateRepository.setUrlLoaded(url);
            return false;
        }

        private void verifyCallbackUrl(final String callbackUrl) {
            Timber.i("verify %s", callbackUrl);
            // A new client is built for each check with redirects followed, so success depends on
            // the status of the final response after redirects.
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            OkHttpClient okhttpClient = okHttpBuilder.followRedirects(true).build();
            Request request = new Request.Builder()
                    .url(callbackUrl)
                    .build();

            // OkHttp runs enqueue callbacks on a background thread, so every view change, subject
            // emission and navigation step is posted to the main looper.
            final Handler mainHandler = new Handler(getContext().getMainLooper());
            // The loader starts before the flag is set. Once the flag is set, any onPageFinished
            // during the request leaves the loader visible.
            setLoadingProgress(true);
            mVerifyCallbackProgress = true;

            okhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    Timber.e(e);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The flag must be cleared before calling setLoadingProgress(false);
                            // otherwise that call is ignored and the loader stays on.
                            mVerifyCallbackProgress = false;
                            setLoadingProgress(false);
                            mRestoreOnboardingStateRepository.clear();
                            NavigationEngine.resetHistory(getContext(), new AssociationErrorKey(mOfferId, mIsTopup));
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Only the status code matters, so the body is closed at once.
                    response.body().close();
                    // isSuccessful means a 2xx status; only then is mOfferId published. Any other
                    // status leads to the same error screen as a network failure.
                    if (response.isSuccessful()) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mVerifyCallbackProgress = false;
                                setLoadingProgress(false);
                                mRestoreOnboardingStateRepository.clear();
                                mAssociationSuccessPublisher.onNext(mOfferId);
                            }
                        });
                    } else {
                        Timber.e("response not successfull - refused by server");
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mVerifyCallbackProgress = false;
                                setLoadingProgress(false);
                                mRestoreOnboardingStateRepository.clear();
                                NavigationEngine.resetHistory(getContext(), new AssociationErrorKey(mOfferId, mIsTopup));
                            }
                        });
                    }
                }
            });
        }

        /**
         * Trace: a page start shows the loader and sets the indicator flag. A callback check then
         * sets the verify flag without starting the loader again. A page finish during the check
         * is ignored. When the check ends, the verify flag is cleared and the loader stops.
         */
        private void setLoadingProgress(final boolean visibility) {
            if (visibility) {
                if (!mLoadingIndicatorProgress) {
                    mLoadingLayout.start();
                    mLoadingIndicatorProgress = true;
                }
            } else {
                if (!mVerifyCallbackProgress) {
                    mLoadingLayout.stop();
                    mLoadingIndicatorProgress = false;
                }
            }
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            Timber.d("Opco association web is loading " + url);
            // Each page start asks to show the loader; the indicator flag turns repeats into
            // no-ops.
            setLoadingProgress(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            Timber.d("Opco association web finished loading " + url);
            // Hides the loader unless a callback check is in flight.
            setLoadingProgress(false);
            super.onPageFinished(view, url);
        }
    }
}
