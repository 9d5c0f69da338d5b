/*
 * Shows a 3-D Secure page in a WebView after payment and reports how the check ends. When
 * attached, it wires the toolbar's right action to a cancel-and-go-back handler, binds the
 * presenter, and loads the page described by the current navigation key. The access data is POSTed
 * with OkHttp, and the returned HTML is cached in the injected state repository so that a later
 * attach shows it again without posting. The WebView client hides navigations to the termination
 * URL and publishes them through redirectUrls(). The outcome callbacks stop the loader and replace
 * the screen, and all of them except hold verification clear the cached page.
 */
package com.jaldatro.veon.sdk.finance.verification.threedsecure;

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
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationView;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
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

/**
 * It is responsible for loading 3d secure page and waiting for it's closing
 */
public class ThreeDSecureAfterPaymentLayout extends LinearLayout implements ThreeDSecureVerificationView {
    /**
     * Charset passed to the WebView when it loads the fetched HTML.
     */
    private static final String ENCODING = "utf-8";
    /**
     * Content type of the POST body; the access data string is sent unchanged under this type.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Both injected fields are set by the Dagger component in buildLayout, so they stay null in
     * edit mode.
     */
    @Inject
    ThreeDSecureVerificationAfterPaymentPresenter mPresenter;

    @Inject
    ThreeDSecureStateRepository mStateRepository;

    @BindView(R.id.finance_verification_threedsecure_toolbar)
    VeonToolbar mVeonToolbar;

    @BindView(R.id.finance_verification_threedsecure_progress_layout)
    VeonOverlayLoader mLoadingLayout;

    @BindView(R.id.finance_verification_threedsecure_web)
    WebView mWebView;

    /**
     * Feeds redirectUrls(). As a PublishSubject it delivers only to subscribers present at the
     * time, so a URL emitted when nobody is subscribed is lost.
     */
    private final PublishSubject<CharSequence> mTransactionIdPublisher = PublishSubject.create();
    /**
     * Recreated on every attach and unsubscribed on detach, so each attach/detach cycle owns its
     * own set of subscriptions.
     */
    private CompositeSubscription mSubscription;

    public ThreeDSecureAfterPaymentLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ThreeDSecureAfterPaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ThreeDSecureAfterPaymentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Every constructor inflates and binds the layout. Injection and the toolbar title are skipped
     * in edit mode, so the preview renders without the injected graph.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.finance_verification_threedsecure_layout, this);
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            mVeonToolbar.setVeonTitle(R.string.finance_paymentmeans_add_toolbar_title);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }

    /**
     * Order matters here. The presenter is bound before the page load starts, so anything
     * subscribed during bind is already in place before the WebView can first publish a
     * termination URL.
     */
    private void bindViews() {
        mSubscription = new CompositeSubscription();
        ClickEvent cancelEvent = new ClickEvent(getResources().getString(R.string.click_finance_paymentmeans_verification_threedsecure_after_payment_cancel_id),
                getResources().getString(R.string.click_finance_paymentmeans_verification_threedsecure_after_payment_cancel_name));
        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));
        mSubscription.add(mPresenter.bind(this));

        // A null key leaves the WebView empty and starts no load.
        ThreeDSecureAfterPaymentKey key = (ThreeDSecureAfterPaymentKey) NavigationEngine.getHere(getContext());
        if (key != null) {
            loadWebView(key.getAccessUrl(), key.getAccessData(), key.getTerminationUrl());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the toolbar and presenter subscriptions. An OkHttp call that is already enqueued is
        // not cancelled here, which is why the failure path checks attachment before it navigates.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Observable<CharSequence> redirectUrls() {
        return mTransactionIdPublisher.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getRegisterStatusStarted() {
        // Each outcome callback passes its action and the main-thread scheduler to RxUi.ui. This
        // one only shows the loader.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("Get card status started");
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getStatusFailed() {
        // A status error, like a rejected registration below, clears the cached page and replaces
        // this screen with SingleTopUpSuccessKey(true).
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError fetchingError) {
                Timber.d("Get status card failed.");
                mStateRepository.clear();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CardRegistrationSuccessful>, Subscription> onRegisterSuccessful() {
        return RxUi.ui(new Action1<CardRegistrationSuccessful>() {
            @Override
            public void call(CardRegistrationSuccessful result) {
                Timber.d("Credit card add succeed.");
                mStateRepository.clear();
                mLoadingLayout.stop();
                // Unlike the other outcomes, this replacement passes 2 to
                // NavigationEngine.replaceWith.
                NavigationEngine.replaceWith(getContext(), 2, new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CardRegistrationFailed>, Subscription> onRegisterFailed() {
        return RxUi.ui(new Action1<CardRegistrationFailed>() {
            @Override
            public void call(CardRegistrationFailed result) {
                Timber.d("Get card status failed with result %s", result);
                mStateRepository.clear();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<HoldVerification>, Subscription> onRequireHoldVerification() {
        return RxUi.ui(new Action1<HoldVerification>() {
            @Override
            public void call(HoldVerification result) {
                // Hold verification leaves the cached page in the repository, unlike the other
                // outcomes, and hands the maximum number of attempts to the next screen.
                Timber.d("Need Hold Verification %s", result);
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new HoldVerificationAfterPaymentKey(result.getMaxAttempts()));
            }
        }, AndroidSchedulers.mainThread());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(@NonNull String url, final String data, @NotNull final String terminationUrl) {
        Timber.d("Loading url %s", url);
        final WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            // The cache mode uses cached resources whenever they are present, even if they are
            // stale.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The client is installed before any load, so the first navigation away from the loaded
        // HTML is already checked against the termination URL.
        mWebView.setWebViewClient(new ProgressBarWebView(terminationUrl));

        // loading web content
        if (mStateRepository.getData() == null) {
            // A new client with default settings is built for each fetch.
            final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            final OkHttpClient okhttpClient = okHttpBuilder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MEDIA_TYPE_PLAIN, data))
                    .build();

            // OkHttp runs enqueue callbacks on its own threads, so every view change is posted to
            // the main looper through this handler.
            final Handler mainHandler = new Handler(getContext().getMainLooper());
            // The failed call and an unsuccessful answer end the same way.
            final Runnable failed = new Runnable() {
                @Override
                public void run() {
                    mLoadingLayout.stop();
                    if (isAttachedToWindow()) {
                        NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
                    }
                }
            };
            // The loader shown here is stopped by either the failure runnable or the success
            // runnable.
            mLoadingLayout.start();
            okhttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e(e);
                    mainHandler.post(failed);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 2xx responses are taken as the page. The body is read on the background
                    // thread and stored before the UI load is posted, so the cache holds it even
                    // if the view detaches in the meantime.
                    if (response.isSuccessful()) {
                        final String content = response.body().string(); //TODO get Content-Type?
                        mStateRepository.setData(content);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingLayout.stop();
                                // The access URL is the base, so relative links and form targets
                                // in the page resolve against it.
                                mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
                            }
                        });
                    } else {
                        Timber.e("post not successfull");
                        // The unread response is closed here to free its connection; on success,
                        // string() consumes the body.
                        response.close();
                        mainHandler.post(failed);
                    }
                }
            });
        } else {
            // On this reuse path no loader is shown and nothing is fetched; the cached HTML is
            // loaded against the same base URL.
            final String content = mStateRepository.getData();
            mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
        }
    }

    /**
     * Web client that shows the loader while pages load and publishes the termination URL once reached
     */
    private class ProgressBarWebView extends WebViewClient {

        private static final String SPLIT = "?";

        /**
         * Prefix against which every overridden navigation URL is matched.
         */
        private final String mTerminationUrl;

        ProgressBarWebView(@NotNull String terminatonUrl) {
            this.mTerminationUrl = Preconditions.checkNotNull(terminatonUrl, "terminationUrl");
        }

        /**
         * The check is a prefix match, not an equality test. With a termination URL T, a
         * navigation to T?x=1 matches, returns true so the WebView does not load it, and is
         * published. Any other URL returns false and loads normally. Each matching call publishes
         * again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (url.startsWith(mTerminationUrl)) {
                result = true;
                Timber.d("URL %s", url);
                mTransactionIdPublisher.onNext(url);
            }
            return result;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            Timber.d("3DSecure page is loading url %s", url);
            mLoadingLayout.start();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            Timber.d("3DSecure finished loading url %s", url);
            mLoadingLayout.stop();
            super.onPageFinished(view, url);
        }
    }
}
