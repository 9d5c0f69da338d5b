/*
 * Hosts the PayPal payment page in a WebView and reports its outcome to PayPalPresenter through
 * the PayPalView callbacks. Construction inflates the layout and, outside edit mode, injects the
 * presenter and state repository; each attach wires the toolbar cancel action, binds the presenter
 * and loads the URLs of the current PayPalKey, and detach ends those subscriptions. When the page
 * navigates to the termination URL, the processing id and that URL go out on
 * mTransactionIdPublisher. The repository keeps the last finished URL so a re-attached view
 * resumes there, and clearState wipes it along with web cache and cookies before the screen is
 * left.
 */
package com.jaldatro.veon.sdk.finance.single.paypal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalView;
import com.jaldatro.veon.sdk.finance.single.error.SingleTopUpErrorKey;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class PayPalLayout extends LinearLayout implements PayPalView {

    @Inject PayPalPresenter mPresenter;
    @BindView(R2.id.finance_verification_threedsecure_toolbar)
    VeonToolbar mVeonToolbar;
    @BindView(R2.id.finance_verification_threedsecure_progress_layout)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.finance_verification_threedsecure_web)
    WebView mWebView;
    @Inject
    ThreeDSecureStateRepository mStateRepository;

    /**
     * Emits (correlation id, termination URL reached) pairs; a PublishSubject delivers only to
     * subscribers present at emission, so the presenter must be bound before the page reaches the
     * termination URL.
     */
    private final PublishSubject<RxPair<CharSequence, CharSequence>> mTransactionIdPublisher = PublishSubject.create();
    /**
     * Recreated on every attach and unsubscribed on detach, so subscriptions made in one attach
     * end with its detach.
     */
    private CompositeSubscription mSubscription;
    /**
     * Processing id of the current key; while it is null or empty no termination pair is emitted.
     */
    private String mCorrelationId;

    public PayPalLayout(Context context) {
        super(context);
        buildLayout();
    }

    public PayPalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PayPalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.finance_verification_threedsecure_layout, this);
        // Injection and the title are skipped in edit mode so the view can render in a layout
        // preview; mPresenter and mStateRepository stay null there.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            mVeonToolbar.setVeonTitle(R.string.finance_paypal_toolbar_title);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }


    private void bindViews() {
        mSubscription = new CompositeSubscription();

        ClickEvent cancelEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_paymentmeans_verification_paypal_cancel_id),
                getResources().getString(R.string.click_finance_paymentmeans_verification_paypal_cancel_name));

        // The right toolbar action acts as cancel: state is cleared first, then the action goes on
        // to ActionGoBackWithEvent with cancelEvent.
        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .doOnNext(new Action1<Object>() {
                    @Override public void call(Object action) {
                        clearState();
                    }
                })
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));
        // connect presenter
        mSubscription.add(mPresenter.bind(this));

        // With no current PayPalKey nothing is loaded and mCorrelationId keeps its previous value.
        PayPalKey key = NavigationEngine.getHere(getContext());
        if (key != null) {
            loadWebView(key.getAccessUrl(), key.getTerminationUrl());
            mCorrelationId = key.getProcessingId();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }


    @Override public Observable<RxPair<CharSequence, CharSequence>> processTransaction() {
        return mTransactionIdPublisher.asObservable();
    }

    /**
     * Each of these four methods returns a function the presenter applies to one of its state
     * streams, subscribing an action on the main-thread scheduler because the loader and
     * navigation touch views.
     */
    @Override public Func1<Observable<FetchingStart>, Subscription> processPaymentStatusStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override public void call(FetchingStart fetchingStart) {
                Timber.d("Update Payment Status started");
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override public Func1<Observable<FetchingError>, Subscription> processPaymentStatusFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override public void call(FetchingError fetchingError) {
                Timber.d("Update Payment Status failed.");
                clearState();
                mLoadingLayout.stop();
                // Status failure and a failed payment both lead to SingleTopUpErrorKey; state is
                // cleared first, so a later visit starts from the initial access URL.
                NavigationEngine.replaceWith(getContext(), new SingleTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override public Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful() {
        return RxUi.ui(new Action1<PaymentSuccessful>() {
            @Override public void call(PaymentSuccessful paymentSuccessful) {
                Timber.d("Update Payment Status Successful");
                clearState();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), 2, new SingleTopUpSuccessKey(false));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override public Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed() {
        return RxUi.ui(new Action1<PaymentFailed>() {
            @Override public void call(PaymentFailed paymentFailed) {
                Timber.d("Update Payment Status Successful failed " + paymentFailed);
                clearState();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(@NonNull String url, @NotNull String terminationUrl) {
        Timber.d("Loading url " + url);
        WebSettings webSetting = mWebView.getSettings();
        if (null != webSetting) {
            // JavaScript and DOM storage are enabled for the payment page; LOAD_CACHE_ELSE_NETWORK
            // uses cached resources when present, even stale ones, and the network otherwise.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.setWebViewClient(new ProgressBarWebView(terminationUrl));
        // A saved URL means an earlier attach reached a finished page, so that page is reopened
        // instead of the initial access URL.
        if (mStateRepository.getData() == null) {
            mWebView.loadUrl(url);
        } else {
            String lastLoadedURL = mStateRepository.getData();
            mWebView.loadUrl(lastLoadedURL);
        }
    }

    /**
     * Called on cancel and in all three outcome callbacks, so the next PayPal session starts with
     * no cached pages, cookies or saved URL.
     */
    private void clearState() {
        WebViewUtils.clearWebViewCache(getContext());
        WebViewUtils.clearCookies(getContext());
        mStateRepository.clear();
    }

    /**
     * Client that catches the termination URL and drives the loader and the saved URL from page
     * start and finish events.
     */
    private class ProgressBarWebView extends WebViewClient {

        private final String mTerminationUrl;

        ProgressBarWebView(@NotNull String terminationUrl) {
            mTerminationUrl = Preconditions.checkNotNull(terminationUrl, "terminationUrl");
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix match, so a termination URL with query parameters appended still counts;
            // returning true stops the WebView from loading it, false lets it load normally.
            if (url.startsWith(mTerminationUrl)) {
                Timber.d("URL " + url);
                // With an empty correlation id nothing is emitted and only an error is logged, yet
                // the URL is still blocked by the true below.
                if (!Strings.isEmpty(mCorrelationId)) {
                    mTransactionIdPublisher.onNext(new RxPair<>(mCorrelationId, url));
                } else {
                    Timber.e("Correlation id was null");
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("PayPal page is loading url " + url);
            mLoadingLayout.start();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("PayPal finished loading url " + url);
            mLoadingLayout.stop();
            // Each finished page overwrites the saved URL, so the repository holds the latest one
            // for the next loadWebView.
            mStateRepository.setData(url);
            super.onPageFinished(view, url);
        }

    }
}
