/*
 * Screen view that shows the URL carried by the current InnerWebBrowserKey in a WebView. Its
 * toolbar's left action goes back, and an overlay is shown while pages load. Construction inflates
 * the layout, subscribes to toolbar taps and configures the WebView. Attaching reads the key,
 * colours the toolbar and loads the URL. Detaching drops the toolbar subscription, which the next
 * attach renews.
 */
package com.jaldatro.veon.sdk.html;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public final class InnerWebBrowserLayout extends RelativeLayout {

    @BindView(R2.id.html_inner_web_browser_toolbar) VeonSimpleToolbar mToolbarView;

    @BindView(R2.id.html_inner_web_browser_webview) WebView mWebView;

    @BindView(R2.id.html_inner_web_browser_progress_wrapper) VeonOverlayLoader mLoadingLayout;

    /**
     * Null only until buildLayout assigns it, and may be unsubscribed after a detach;
     * onAttachedToWindow checks for both states.
     */
    private Subscription mSubscription;

    public InnerWebBrowserLayout(@NonNull Context context) {

        super(context);
        buildLayout();
    }

    public InnerWebBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        buildLayout();
    }

    public InnerWebBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InnerWebBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        buildLayout();
    }

    private void buildLayout() {

        ViewLayoutBinder.bind(R.layout.html_inner_webbrowser_layout, this);

        // Only left toolbar taps go back. The subscription is released in onDetachedFromWindow
        // and renewed in onAttachedToWindow.
        mSubscription = subscribeToToolbarActions();

        mWebView.setWebViewClient(new ProgressListenerWebViewClient(mLoadingLayout));
        // Unlike HtmlViewerLayout, every page here gets JavaScript and zoom controls, and
        // LOAD_NO_CACHE skips the cache so each load goes to the network.
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
    }

    private Subscription subscribeToToolbarActions() {

        // Keeps only LEFT actions and turns each one into a back-navigation attempt on this view's
        // context.
        return mToolbarView.getActions()
            .filter(new Func1<VeonBaseToolbar.ToolbarAction, Boolean>() {
                @Override public Boolean call(VeonBaseToolbar.ToolbarAction action) {
                    return action == VeonBaseToolbar.ToolbarAction.LEFT;
                }
            })
            .subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
                @Override public void call(VeonBaseToolbar.ToolbarAction action) {
                    ActivityUtils.tryToGoBack(getContext());
                }
            });
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Subscribes again only when no live subscription exists. A first attach keeps the one
        // made in buildLayout, and a reattach replaces the released one.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            mSubscription = subscribeToToolbarActions();
        }
        // In the layout editor only the subscription is set up, and the key lookup and page load
        // are skipped.
        if (!isInEditMode()) {
            // The current key must be an InnerWebBrowserKey, or this cast throws
            // ClassCastException.
            final InnerWebBrowserKey innerWebBrowserKey = (InnerWebBrowserKey) NavigationEngine.getHere(getContext());
            mToolbarView.setVeonBackgroundColor(innerWebBrowserKey.isLegalDocument() ? R.color.veon_white : R.color.veon_primary);
            // Each attach calls loadUrl again, so a reattached view loads the page anew.
            mWebView.loadUrl(innerWebBrowserKey.getWebUrl());
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        SubscriptionUtils.unsubscribe(mSubscription);
    }
}
