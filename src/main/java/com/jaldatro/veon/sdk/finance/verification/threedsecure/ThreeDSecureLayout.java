/*
 * Runs the 3-D Secure check for a card being added: it posts the access data to the access URL,
 * shows the returned page in a WebView, and catches navigation to the termination URL. On attach
 * it subscribes the toolbar's cancel action, binds the presenter, then loads the page for the
 * current navigation key; on detach it drops those subscriptions. A URL that starts with the
 * termination URL is pushed through redirectUrls() to the presenter, whose status callbacks start
 * or stop the loader and replace this screen with a success, error or hold-verification screen.
 * The state repository keeps the fetched page so a re-attached view can show it again without a
 * second POST.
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
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardErrorKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddCreditCardSuccessKey;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.CardRegistrationSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationView;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationKey;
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

public class ThreeDSecureLayout extends LinearLayout implements ThreeDSecureVerificationView {

    /**
     * Charset handed to loadDataWithBaseURL for the page body fetched by the POST.
     */
    private static final String ENCODING = "utf-8";
    /**
     * Content type of the POST body; the access data is sent unchanged, so it has to be in this
     * form already.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * These three view fields are filled when buildLayout binds the layout, before any method
     * below reads them.
     */
    @BindView(R.id.finance_verification_threedsecure_toolbar)
    VeonToolbar mVeonToolbar;
    @BindView(R.id.finance_verification_threedsecure_progress_layout)
    VeonOverlayLoader mLoadingLayout;
    @BindView(R.id.finance_verification_threedsecure_web)
    WebView mWebView;


    /**
     * Both injected fields stay null in edit mode, because buildLayout skips injection there and
     * onAttachedToWindow then skips bindViews.
     */
    @Inject
    ThreeDSecureVerificationPresenter mPresenter;
    /**
     * A non-null stored page makes loadWebView skip the POST and show that page directly.
     */
    @Inject
    ThreeDSecureStateRepository mStateRepository;
    /**
     * Carries termination URLs from the WebView client to the presenter. A PublishSubject only
     * reaches subscribers present at emission, so the presenter must be bound before the page can
     * redirect, which is the order bindViews keeps.
     */
    private final PublishSubject<CharSequence> mTransactionIdPublisher = PublishSubject.create();

    /**
     * Created anew on every attach and unsubscribed on detach, so repeated attach and detach
     * cycles do not stack subscriptions.
     */
    private CompositeSubscription mSubscription;

    /**
     * Every constructor ends in buildLayout, so views built from code or from XML get the same
     * children and injection.
     */
    public ThreeDSecureLayout(Context context) {
        super(context);
        buildLayout();
    }

    public ThreeDSecureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public ThreeDSecureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Binding the layout comes first because the toolbar field used for the title is only set by
     * it.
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
            // Work starts on attach rather than in the constructor so that every subscription made
            // here has a matching unsubscribe in onDetachedFromWindow.
            bindViews();
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // Analytics event sent together with the go-back action when the right toolbar button is
        // pressed.
        ClickEvent cancelEvent = new ClickEvent(getResources().getString(R.string.click_finance_paymentmeans_verification_threedsecure_cancel_id),
                getResources().getString(R.string.click_finance_paymentmeans_verification_threedsecure_cancel_name));
        mSubscription.add(mVeonToolbar.getActions(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT))
                .subscribe(new ActionGoBackWithEvent(getContext(), cancelEvent)));

        // Bound before loadWebView so the presenter already listens to redirectUrls() when the
        // page loads.
        mSubscription.add(mPresenter.bind(this));

        // With no current key nothing is loaded and the WebView stays empty.
        ThreeDSecureKey key = NavigationEngine.getHere(getContext());
        if (key != null) {
            loadWebView(key.getAccessUrl(), key.getAccessData(), key.getTerminationUrl());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The HTTP call started in loadWebView is not part of this subscription, which is why its
        // failure path checks isAttachedToWindow itself.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Observable<CharSequence> redirectUrls() {
        return mTransactionIdPublisher.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getRegisterStatusStarted() {
        // Each handler below is wrapped by RxUi.ui with the main-thread scheduler; the presenter
        // applies the returned function to its own stream and gets back the Subscription it keeps.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart info) {
                Timber.d("Get card status started");
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getStatusFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError error) {
                Timber.d("Get status card failed.");
                // Clearing before navigating means the stored page is not reused once this attempt
                // has ended.
                mStateRepository.clear();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new AddCreditCardErrorKey(R.string.finance_paymentmeans_add_error_title,
                        R.string.finance_paymentmeans_add_error_body));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CardRegistrationSuccessful>, Subscription> onRegisterSuccessful() {
        return RxUi.ui(new Action1<CardRegistrationSuccessful>() {
            @Override
            public void call(CardRegistrationSuccessful registered) {
                Timber.d("Credit card add succeed.");
                mStateRepository.clear();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), 2, new AddCreditCardSuccessKey(R.string.finance_paymentmeans_add_success_title,
                        R.string.finance_paymentmeans_add_success_body));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<CardRegistrationFailed>, Subscription> onRegisterFailed() {
        return RxUi.ui(new Action1<CardRegistrationFailed>() {
            @Override
            public void call(CardRegistrationFailed failed) {
                Timber.d("Get card status failed with result " + failed);
                mStateRepository.clear();
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new AddCreditCardErrorKey(R.string.finance_paymentmeans_add_error_title,
                        R.string.finance_paymentmeans_add_error_body));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<HoldVerification>, Subscription> onRequireHoldVerification() {
        return RxUi.ui(new Action1<HoldVerification>() {
            @Override
            public void call(HoldVerification verification) {
                Timber.d("Need Hold Verification " + verification);
                // Unlike the success and failure paths, the stored page is not cleared here.
                mLoadingLayout.stop();
                NavigationEngine.replaceWith(getContext(), new HoldVerificationKey(verification.getMaxAttempts()));
            }
        }, AndroidSchedulers.mainThread());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(@NonNull final String url, String data, @NotNull String terminationUrl) {
        Timber.d("Loading url " + url);
        WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            // Enable Javascript
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Installed before any page load so that termination redirects are caught on both the
        // fetched and the stored path.
        mWebView.setWebViewClient(new ProgressBarWebView(terminationUrl));

        // Example: on the first attach the repository is empty, so the POST runs and stores the
        // body; if the view is detached and attached again before an outcome clears it, the else
        // branch shows that body with no second request.
        if (mStateRepository.getData() == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient okhttpClient = builder.build();
            Request request = new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_PLAIN, data)).build();

            // The OkHttp callbacks run off the main thread, so every view change is posted to the
            // main looper through this handler.
            final Handler mainHandler = new Handler(getContext().getMainLooper());
            // The failed call and an unsuccessful answer end the same way.
            final Runnable failed = new Runnable() {
                @Override
                public void run() {
                    mLoadingLayout.stop();
                    // The answer can arrive after the view has left the window; navigation is
                    // skipped then, though the loader is still stopped.
                    if (isAttachedToWindow()) {
                        NavigationEngine.replaceWith(getContext(), new AddCreditCardErrorKey(R.string.finance_paymentmeans_add_error_title,
                                R.string.finance_paymentmeans_add_error_body));
                    }
                }
            };

            // Each callback branch below ends by posting a runnable that stops this loader.
            mLoadingLayout.start();
            okhttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    Timber.e(e);
                    mainHandler.post(failed);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 2xx status counts as success; any other status, such as a 500, takes
                    // the same path as a network failure.
                    if (response.isSuccessful()) {
                        // The body is read and stored on the callback thread, before the UI post,
                        // so a re-attach from this point on reuses it.
                        final String content = response.body().string();
                        mStateRepository.setData(content);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingLayout.stop();
                                // The access URL is used as the base so relative links and form
                                // actions in the page resolve against it.
                                mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
                            }
                        });
                    } else {
                        Timber.e("post not successfull");
                        // The body is not read on this path, so the response is closed here.
                        response.close();
                        mainHandler.post(failed);
                    }
                }
            });
        } else {
            String content = mStateRepository.getData();
            // No loader is started on this path; onPageStarted in the client shows it while the
            // stored page loads.
            mWebView.loadDataWithBaseURL(url, content, null, ENCODING, null);
        }
    }

    /**
     * WebView client that shows the loader while a page loads and intercepts any navigation to the
     * termination URL.
     */
    private class ProgressBarWebView extends WebViewClient {
        private static final String SPLIT = "?";
        private final String mTerminationUrl;

        ProgressBarWebView(@NotNull String terminationUrl) {
            mTerminationUrl = Preconditions.checkNotNull(terminationUrl, "terminationUrl");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isTerminated = false;
            if (url.startsWith(mTerminationUrl)) {
                Timber.d("URL " + url);
                mTransactionIdPublisher.onNext(url);
                isTerminated = true;
            }
            return isTerminated;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("3DSecure page is loading url " + url);
            // Shown for each page started, including the pages the 3-D Secure form navigates to
            // after the first one.
            mLoadingLayout.start();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("3DSecure finished loading url " + url);
            mLoadingLayout.stop();
            super.onPageFinished(view, url);
        }
    }
}
