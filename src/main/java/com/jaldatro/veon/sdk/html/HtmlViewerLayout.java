/*
 * Screen view that loads a web page, chosen by the current navigation key, into a WebView with a
 * toolbar and a loading overlay. On attach it reads the key from the navigation engine, sets the
 * toolbar title and colour, and routes left toolbar taps to back navigation. It then picks the URL
 * by the key's concrete type. On detach it releases the toolbar subscription. A
 * ProgressListenerWebViewClient shows the overlay while pages load and handles mailto links.
 */
package com.jaldatro.veon.sdk.html;

import android.content.Context;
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
import com.jaldatro.veon.sdk.legal.LegalLinkGenerator;
import com.jaldatro.veon.sdk.legal.PaymentsPolicyKey;
import com.jaldatro.veon.sdk.legal.PrivacyPolicyKey;
import com.jaldatro.veon.sdk.legal.PromotionKey;
import com.jaldatro.veon.sdk.legal.TermsAndConditionsKey;
import com.jaldatro.veon.sdk.selfcare.dashboard.joinopco.JoinOpcoKey;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class HtmlViewerLayout extends RelativeLayout {


	@BindView(R2.id.html_viewer_toolbar) VeonSimpleToolbar mVeonSimpleToolbar;

	@BindView(R2.id.html_viewer_webview) WebView mWebview;

	@BindView(R2.id.html_viewer_toolbar_progress_wrapper) VeonOverlayLoader mLoadingLayout;

	/**
	 * Back-navigation subscription made on each attach and released on detach.
	 */
	private Subscription mSubscription;

	public HtmlViewerLayout(Context context) {

		super(context);
		buildLayout();
	}

	public HtmlViewerLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		buildLayout();
	}

	public HtmlViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		buildLayout();
	}

	private void buildLayout() {

		// Runs from every constructor, so the layout is set up before onAttachedToWindow uses the
		// toolbar, WebView and overlay fields.
		ViewLayoutBinder.bind(R.layout.html_viewer_layout, this);
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		// The current key must be an HtmlViewerBaseKey, or this cast throws ClassCastException.
		HtmlViewerBaseKey key = (HtmlViewerBaseKey) NavigationEngine.getHere(getContext());
		// A title resource of zero or less leaves the toolbar title as it is.
		if (key.getDocumentName() > 0) {
			mVeonSimpleToolbar.setVeonTitle(key.getDocumentName());
		}
		// Keys that implement LegalDocument get a white toolbar, and all other keys get the
		// primary colour.
		mVeonSimpleToolbar.setVeonBackgroundColor(key instanceof LegalDocument ? R.color.veon_white : R.color.veon_primary);
		mSubscription = mVeonSimpleToolbar.getActions().filter(new Func1<VeonBaseToolbar.ToolbarAction, Boolean>() {
			@Override
			public Boolean call(VeonBaseToolbar.ToolbarAction action) {

				return action == VeonBaseToolbar.ToolbarAction.LEFT;
			}
		}).subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
			@Override
			public void call(VeonBaseToolbar.ToolbarAction action) {

				ActivityUtils.tryToGoBack(getContext());
			}
		});

		mWebview.setWebViewClient(new ProgressListenerWebViewClient(mLoadingLayout));
		// Branches are tested in order, so a key matching an earlier type never reaches a later
		// one. Keys of none of the listed types load the string resource named by getUrlRes.
		if (key instanceof PrivacyPolicyKey) {
			mWebview.loadUrl(LegalLinkGenerator.getPrivacyLink(getContext()));
		} else if (key instanceof TermsAndConditionsKey) {
			mWebview.loadUrl(LegalLinkGenerator.getTermsLink(getContext()));
		} else if (key instanceof PaymentsPolicyKey) {
			mWebview.loadUrl(LegalLinkGenerator.getPaymentLink(getContext()));
		} else if (key instanceof JoinOpcoKey) {
			// Only the JoinOpco branch turns on JavaScript, a wide viewport and cache-first
			// loading for this WebView.
			final WebSettings webSettings = mWebview.getSettings();
			if (webSettings != null) {
				webSettings.setJavaScriptEnabled(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			int urlRes = ((JoinOpcoKey)key).getJoinOpCoUrl();
			// A URL resource of zero or less loads nothing and leaves the WebView blank.
			if (urlRes > 0) {
				mWebview.loadUrl(getResources().getString(urlRes));
			}
		} else if (key instanceof PromotionKey) {
			mWebview.loadUrl(LegalLinkGenerator.getPromotionTermsLink(getContext()));
		} else {
			mWebview.loadUrl(getResources().getString(key.getUrlRes()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		SubscriptionUtils.unsubscribe(mSubscription);
	}

}
