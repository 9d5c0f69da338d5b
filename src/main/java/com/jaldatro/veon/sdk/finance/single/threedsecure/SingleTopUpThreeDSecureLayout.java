/*
 * Shows the 3-D Secure step of a single top-up. When the view is attached, it reads the current
 * key, POSTs the key's form data to the access control server URL with OkHttp, and renders the
 * returned HTML in a WebView. When the page navigates to a URL starting with the termination URL,
 * that URL is emitted to the verification presenter. The presenter's callbacks then move to the
 * success, error, hold or follow-up 3-D Secure screen. The fetched page is kept in
 * mStateRepository, so a reattached view redraws it without a new request. All subscriptions made
 * on attach are dropped on detach.
 */
package com.jaldatro.veon.sdk.finance.single.threedsecure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentView;
import com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationView;
import com.jaldatro.veon.sdk.finance.single.error.SingleTopUpErrorKey;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SingleTopUpThreeDSecureLayout
        extends LinearLayout
        implements ThreeDSecureVerificationView, CreditCardStorageAfterPaymentView {

    private static final String ENCODING = "utf-8";
    /**
     * Content type of the POST body; the key's data is sent exactly as given, with no encoding
     * applied here.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/x-www-form-urlencoded");

    @Inject
    ThreeDSecureVerificationPresenter mPresenter;

    @Inject
    SingleTopUpThreeDSecureStateRepository mStateRepository;

    @Inject
    CreditCardStorageAfterPaymentPresenter mCreditCardStorageAfterPaymentPresenter;

    @BindView(R2.id.selfcare_topup_single_threedsecure_toolbar)
    VeonToolbar mVeonToolbar;

    @BindView(R2.id.selfcare_topup_single_threedsecure_web)
    WebView mWebView;

    @BindView(R2.id.selfcare_topup_single_threedsecure_loading_layout)
    VeonOverlayLoader mLoadingLayout;

    /**
     * Carries each intercepted termination URL to the verification presenter through redirectUrls.
     */
    private final PublishSubject<CharSequence> mTransactionIdPublisher = PublishSubject.create();
    /**
     * Carries (payment id, enc) pairs to the card-storage presenter through storeCreditCard.
     */
    private final PublishSubject<RxPair<String, String>> mSaveCreditCardAfterPaymentSubject = PublishSubject.create();

    private CompositeSubscription mSubscription;
    /**
     * Copied from the key in bindViews; it stays false when no key is found.
     */
    private boolean mSaveCreditCardAfterPayment = false;

    public SingleTopUpThreeDSecureLayout(Context context) {
        super(context);
        buildLayout();
    }

    public SingleTopUpThreeDSecureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SingleTopUpThreeDSecureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_single_threedsecure_layout, this);

        // In the layout editor preview, injection is skipped and the presenters stay null.
        // onAttachedToWindow makes the same check, so they are never used there.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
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
        // A new CompositeSubscription is made on every attach, because the previous one was
        // unsubscribed on detach.
        mSubscription = new CompositeSubscription();
        // The presenters are bound before the page loads. PublishSubject drops items that have no
        // subscriber, so an early termination URL would otherwise be lost.
        mSubscription.add(mPresenter.bind(this));
        mSubscription.add(mCreditCardStorageAfterPaymentPresenter.bind(this));

        ClickEvent cancelEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_single_threedsecure_toolbar_cancel_id),
                getResources().getString(R.string.click_selfcare_topup_single_threedsecure_toolbar_cancel_name)
        );

        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));

        // getHere can return null. The page is then never loaded and the save-card flag keeps its
        // default.
        SingleTopUpThreeDSecureKey key = NavigationEngine.getHere(getContext());
        if (key != null) {
            loadWebView(key.getAccessUrl(), key.getAccessData(), key.getTerminationUrl());
            mSaveCreditCardAfterPayment = key.hasToSaveCreditCardAfterPayment();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Observable<CharSequence> redirectUrls() {
        return mTransactionIdPublisher.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getPaymentStatusStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("Get card status started");
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getPaymentStatusFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d("Get status card failed.");
                // The cached page is cleared so that a later attempt posts the form again instead
                // of reusing the old page.
                mStateRepository.clear();
                mLoadingLayout.stop();

                NavigationEngine.replaceWith(getContext(), new SingleTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful() {
        return RxUi.ui(new Action1<PaymentSuccessful>() {
            @Override
            public void call(PaymentSuccessful paymentSuccessful) {
                // The card is stored only if the key asked for it and the payment carries an enc
                // value. For example, if the flag is true but enc is null, the flow goes straight
                // to success with false and nothing is stored.
                if (mSaveCreditCardAfterPayment && paymentSuccessful.getEnc() != null) {
                    mSaveCreditCardAfterPaymentSubject.onNext(new RxPair<>(paymentSuccessful.getId(), paymentSuccessful.getEnc()));
                } else {
                    // In the storing branch the loader is left running, and the storing callbacks
                    // below stop it.
                    mLoadingLayout.stop();
                    mStateRepository.clear();

                    NavigationEngine.replaceWith(getContext(), 2, new SingleTopUpSuccessKey(false));
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed() {
        return RxUi.ui(new Action1<PaymentFailed>() {
            @Override
            public void call(PaymentFailed paymentFailed) {
                Timber.d("Get status card failed.");
                mStateRepository.clear();
                mLoadingLayout.stop();

                NavigationEngine.replaceWith(getContext(), new SingleTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RxPair<String, String>> storeCreditCard() {
        return mSaveCreditCardAfterPaymentSubject.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> storingStarted() {
        // Nothing happens at start, because the loader is already running from the payment check.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> storingFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                // A storing failure still ends on the success screen, with the same true flag used
                // when storing succeeds.
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<HoldVerification>, Subscription> needHoldVerification() {
        return RxUi.ui(new Action1<HoldVerification>() {
            @Override
            public void call(HoldVerification holdVerification) {
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new HoldVerificationAfterPaymentKey(holdVerification.getMaxAttempts()));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerificationAfterPayment() {
        return RxUi.ui(new Action1<ThreeDSecureVerification>() {
            @Override
            public void call(ThreeDSecureVerification threeDSecureVerification) {
                mLoadingLayout.stop();

                // The WebView cache is cleared before the follow-up 3-D Secure screen. goTo is
                // used here rather than replaceWith, unlike the other outcomes.
                WebViewUtils.clearWebViewCache(getContext());
                NavigationEngine.goTo(getContext(), new ThreeDSecureAfterPaymentKey(threeDSecureVerification));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<SilentConfirmation>, Subscription> storingSuccessful() {
        return RxUi.ui(new Action1<SilentConfirmation>() {
            @Override
            public void call(SilentConfirmation silentConfirmation) {
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<TestPaymentConfirmation>, Subscription> storingSuccessfulWithTest() {
        return RxUi.ui(new Action1<TestPaymentConfirmation>() {
            @Override
            public void call(TestPaymentConfirmation testConfirmation) {
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(@NonNull final String url, final String data, @NotNull String terminationUrl) {
        Timber.d("Loading url %s", url);

        final WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            // JavaScript and DOM storage are enabled for the bank page. The cache mode prefers
            // cached resources and uses the network only when nothing is cached.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The client is set before any load so that the termination URL is intercepted from the
        // first page onward.
        mWebView.setWebViewClient(new ProgressBarWebView(terminationUrl));

        /*
         * Only the first load needs the network: the fetched page is kept in mStateRepository and
         * shown from there on later loads.
         */
        if (mStateRepository.getData() == null) {

            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            OkHttpClient okhttpClient = okHttpBuilder.build();

            // post the form data to url
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MEDIA_TYPE_PLAIN, data)).build();

            // OkHttp runs its callbacks off the main thread, so every UI change is posted through
            // this main-looper handler.
            final Handler mainHandler = new Handler(getContext().getMainLooper());
            // The failed call and an unsuccessful answer end the same way.
            final Runnable failed = new Runnable() {
                @Override
                public void run() {
                    mLoadingLayout.stop();
                    // The answer may arrive after the view has left the window. The loader is
                    // still stopped, but navigation is skipped then.
                    if (isAttachedToWindow()) {
                        NavigationEngine.replaceWith(getContext(), new SingleTopUpErrorKey());
                    }
                }
            };
            // The loader starts before the call is queued, and each path of the callback stops it
            // on the main thread.
            mLoadingLayout.start();

            okhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e(e, "Request failed");
                    mainHandler.post(failed);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read on the callback thread and cached before posting, so a
                        // view reattached later loads it from the repository.
                        final String content = response.body().string();
                        mStateRepository.setData(content);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingLayout.stop();
                                // Using the server URL as the base URL makes relative links and
                                // form targets in the fetched page resolve against it. A null MIME
                                // type lets the WebView treat the content as HTML.
                                mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
                            }
                        });
                    } else {
                        Timber.e("post not successful");
                        // The unread body is closed so its connection is released before the
                        // failure path runs.
                        response.body().close();
                        mainHandler.post(failed);
                    }
                }
            });
        } else {
            String content = mStateRepository.getData();
            // The cached path loads synchronously and never starts the loader here; the page
            // callbacks toggle it instead.
            mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
        }
    }

    /**
     * WebViewClient that ties the loader to page loads and turns navigation to the termination URL
     * into an event for the presenter.
     */
    private class ProgressBarWebView extends WebViewClient {

        private static final String SPLIT = "?";

        private final String mTerminationUrl;


        ProgressBarWebView(@NotNull String terminationUrl) {
            mTerminationUrl = Preconditions.checkNotNull(terminationUrl, "terminationUrl");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The match is by prefix, so a termination URL T also matches T followed by a query
            // string, and the full URL including its query is emitted. Returning true keeps the
            // WebView from loading it.
            if (url.startsWith(mTerminationUrl)) {
                Timber.d("URL %s", url);
                mTransactionIdPublisher.onNext(url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Timber.d("3DSecure page is loading url %s", url);
            // The loader is started for every page the WebView begins, including redirects inside
            // the bank page, and stopped in onPageFinished.
            mLoadingLayout.start();
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Timber.d("3DSecure finished loading url %s", url);
            mLoadingLayout.stop();
            super.onPageFinished(webView, url);
        }
    }
}
