/*
 * Hosts a payment page in a WebView and turns its outcome into one finish reason for the caller.
 * onCreate reads intent extras, locks down the WebView, installs a client that intercepts notify
 * URLs, and shows a loading dialog. A page-load timeout, an optional JavaScript bridge with its
 * own timeout, SSL prompts and the back-key confirmation all end in finishWithReason. That method
 * cancels every pending handler task, then returns the reason either as an activity result or as a
 * local broadcast. Subclasses supply how to reload and how to read a result URL.
 */
package de.evlabex.paymentsdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.ElasticApiFactory;
import de.evlabex.paymentsdk.helpers.communication.ResponseHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;

/**
 * Base class for all classes that should handle Web view transactions
 */
public abstract class WebViewActivity extends AppCompatActivity {

    public static final String URL = "URL";
    public static final String ENVIRONMENT = "ENVIRONMENT";
    public static final String API_V2 = "API_V2";
    public static final String NOTIFY_URL = "/engine/mobile/v2/notify";

    protected WebView webView;
    protected SwipeRefreshLayout swipeContainer;
    protected String paymentUrl;

    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private boolean transactionFinished;
    private boolean pageFinished;
    private Handler handler;
    private int timeoutSeconds;
    private int loadingMessageId;
    private String environment;
    private boolean apiV2;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    // UI customization
    private int customTitleId;
    private int toolbarBackgroundId;

    private boolean firstPageLoad = true;

    /**
     * Armed again on each page start; it does nothing once onPageFinished, or an SSL prompt, has
     * set pageFinished.
     */
    private final Runnable pageTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pageFinished) {
                onTimeout();
            }
        }
    };

    /**
     * Single exit point for every outcome.
     */
    private void finishWithReason(ResponseHelper.FINISH_REASON reason) {
        // Dropping every queued task cancels both the page and the processing timeouts, so
        // onTimeout cannot call this method a second time after finishing.
        handler.removeCallbacksAndMessages(null);
        transactionFinished = true;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Intent returnIntent = new Intent();
        // Receivers read the reason under the key TAG_FINISH_REASON, whichever delivery path below
        // is taken.
        returnIntent.putExtra("TAG_FINISH_REASON", reason);

        // if not invoked via startActivityForResult, send the result via broadcast
        if (getCallingActivity() == null) {
            returnIntent.setAction("E_EVLABEX_WEBVIEW_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
        } else {
            setResult(Activity.RESULT_OK, returnIntent);
        }

        clearWebCache();

        finish();
    }

    /**
     * Shows a non-cancelable loading dialog; the back key asks to cancel the payment
     */
    private void showLoadingDialog() {
        // LOADING_MESSAGE must hold a valid string resource id, since its default of -1 is passed
        // to getString here. The dialog is indeterminate and not cancelable.
        progressDialog = ProgressDialog.show(this, null, getResources().getString(loadingMessageId), true, false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isHandled = false;
                // Back is consumed and sent to onBackPressed, so the user gets the cancel
                // confirmation instead of a silent dismiss; other keys return false and keep their
                // default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }

                return isHandled;
            }
        });
    }

    /**
     * Shows the custom toolbar when a custom title was passed
     */
    private void setupToolbar() {

        // -999 is the default used when the CUSTOM_TITLE extra is absent; in that case the toolbar
        // stays hidden.
        if (customTitleId != -999) {
            View toolbarWrapper = findViewById(R.id.paymentsdk_v_toolbar);
            toolbarWrapper.setVisibility(View.VISIBLE);

            View backWrapper = findViewById(R.id.paymentsdk_toolbar_back_wrapper);
            backWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView title = (TextView) findViewById(R.id.paymentsdk_toolbar_title);
            title.setText(getText(customTitleId));
            // A failure applying the background or status bar colour is printed and ignored,
            // leaving the toolbar visible with its default look.
            try {
                if (toolbarBackgroundId != -999) {
                    toolbarWrapper.setBackgroundResource(toolbarBackgroundId);
                    UIHelper.setStatusBarColor(toolbarBackgroundId, WebViewActivity.this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Invoked by the swipe-to-refresh gesture.
     */
    protected abstract void reloadPage();

    /**
     * Receives either a notify URL caught in shouldOverrideUrlLoading or the string passed by the
     * page to onTransactionChange.
     */
    protected abstract void onResultUrl(final String url);

    protected void clearWebCache() {
        // Posted to the WebView's queue so the cache is cleared, disk files included, on the
        // WebView's own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
            }
        });
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void finishAsBackPressed() {
        finishWithReason(ResponseHelper.FINISH_REASON.BACK_PRESSED);
    }

    private void onTimeout() {
        // The dialog may already be gone, so it is only dismissed while still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finishWithReason(ResponseHelper.FINISH_REASON.TIMEOUT_EXPIRED);
    }

    @Override
    public void onBackPressed() {
        // Confirms before cancelling; Yes ends with BACK_PRESSED, No just closes the prompt and
        // leaves the page running.
        AlertDialog.Builder mb = new AlertDialog.Builder(this);
        mb.setMessage(getString(R.string.paymentsdk_canceling_payment_msg));
        mb.setPositiveButton(getString(R.string.paymentsdk_confirm_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dialog.dismiss();
                finishAsBackPressed();
            }
        });
        mb.setNegativeButton(getString(R.string.paymentsdk_confirm_dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Kept in a field so onStop can dismiss the prompt.
        alertDialog = mb.create();
        alertDialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the payment page out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // hide the support action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.paymentsdk_a_webview);
        handler = new Handler();

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        // Defaults: TIMEOUT is 30 seconds and both UI ids use the -999 sentinel.
        loadingMessageId = getIntent().getIntExtra("LOADING_MESSAGE", -1);
        customTitleId = getIntent().getIntExtra("CUSTOM_TITLE", -999);
        toolbarBackgroundId = getIntent().getIntExtra("TOOLBAR_BACKGROUND", -999);
        timeoutSeconds = getIntent().getIntExtra("TIMEOUT", 30);
        environment = getIntent().getStringExtra(WebViewActivity.ENVIRONMENT);
        webView = (WebView) findViewById(R.id.paymentsdk_a_webview_webview);
        apiV2 = getIntent().getBooleanExtra(WebViewActivity.API_V2, false);
        String paymentType = getIntent().getStringExtra("PAYMENT_TYPE");

        setupToolbar();

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        boolean mustShowLoadingDialog = true;
        // Without API_V2 the result comes through the JavaScript bridge, registered only on API 17
        // and later; on older devices the flow ends at once with PAYMENT_ERROR and no loading
        // dialog is shown.
        if (!apiV2) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                webView.addJavascriptInterface(new MyJavaScriptInterface(), "mobileTransactionHandler");
            } else {
                finishWithReason(ResponseHelper.FINISH_REASON.PAYMENT_ERROR);
                mustShowLoadingDialog = false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // PAYMENT_TYPE must be present on Lollipop and later, as equals is called on it.
            // Alipay gets unrestricted mixed content, every other type compatibility mode.
            if (!paymentType.equals(EvlabexPaymentType.ALIPAY.getValue())) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } else {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        // plugins can only be switched off below API 18
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // Only the first load closes the initial loading dialog; later navigations and
                // reloads leave any dialog alone.
                if (firstPageLoad) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    firstPageLoad = false;
                }
                // Makes the pending page timeout a no-op and stops the refresh spinner.
                pageFinished = true;
                swipeContainer.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;

                // Each navigation gets a fresh full window: with the default of 30, the timeout
                // runs 30 * 1000 = 30000 ms after the latest page start, and an earlier pending
                // one is removed first.
                handler.removeCallbacks(pageTimeoutRunnable);
                handler.postDelayed(pageTimeoutRunnable, timeoutSeconds * 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only failed SSL handshakes end the flow, with CONNECTION_ERROR; other load
                // errors leave the page in place.
                if (errorCode == ERROR_FAILED_SSL_HANDSHAKE) {
                    finishWithReason(ResponseHelper.FINISH_REASON.CONNECTION_ERROR);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError sslError) {
                AlertDialog.Builder mb = new AlertDialog.Builder(WebViewActivity.this);
                mb.setTitle(R.string.paymentsdk_msg_security_warning_title);
                mb.setMessage(R.string.paymentsdk_msg_security_warning);

                mb.setPositiveButton(R.string.paymentsdk_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.proceed();
                        progressDialog.show();
                    }
                });
                mb.setNegativeButton(R.string.paymentsdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.cancel();
                        finishWithReason(ResponseHelper.FINISH_REASON.BACK_PRESSED);
                    }
                });

                AlertDialog alert = mb.create();
                alert.show();

                // Set so the page timeout cannot fire while the user is still answering the
                // prompt.
                pageFinished = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride = false;
                String baseURL = ElasticApiFactory.getBaseURL(environment);
                // Intercepted only when the URL contains both the notify path and the base URL for
                // the current environment; returning true keeps the WebView from loading it, and
                // the URL goes to onResultUrl instead.
                if (url.contains(NOTIFY_URL) && baseURL != null && url.contains(baseURL)) {
                    shouldOverride = true;
                    onResultUrl(url);
                }
                return shouldOverride;
            }
        });

        if (mustShowLoadingDialog) {
            showLoadingDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Swipe-to-refresh is enabled only while the WebView is scrolled to the top (scrollY 0),
        // so a pull-down inside a scrolled page scrolls it instead of reloading.
        swipeContainer.getViewTreeObserver().addOnScrollChangedListener(
                scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        swipeContainer.setEnabled(webView.getScrollY() == 0);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the listener added in onStart, using the stored reference, and closes any open
        // cancel prompt.
        swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        dismissAlertDialog();
    }

    // Bridge called by the payment page's JavaScript
    class MyJavaScriptInterface {

        @JavascriptInterface
        public void onProcessingStart() {
            // Dialog and view changes are posted to the handler created in onCreate, so they run
            // on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = ProgressDialog.show(WebViewActivity.this, null,
                            getResources().getString(loadingMessageId), true, false);

                    // disable refresh layout as long as the progress dialog is shown
                    swipeContainer.setEnabled(false);
                }
            });

            // Processing gets its own timeout of timeoutSeconds, which fires only if no result has
            // finished the transaction by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!transactionFinished) {
                        onTimeout();
                    }
                }
            }, timeoutSeconds * 1000);
        }

        @JavascriptInterface
        public void onTransactionChange(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The page's result string is passed on unchanged to the subclass.
            onResultUrl(result);
        }
    }
}
