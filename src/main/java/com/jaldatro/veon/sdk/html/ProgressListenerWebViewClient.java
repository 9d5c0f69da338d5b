/*
 * WebView client that shows a loading overlay while a page loads and passes mailto links to
 * another app instead of loading them. The page-start callback starts the overlay and the
 * page-finish callback stops it. The overlay is held weakly, and updates are skipped once it has
 * been collected.
 */
package com.jaldatro.veon.sdk.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

final class ProgressListenerWebViewClient extends WebViewClient {

	private static final String MAILTO = "mailto:";

	/**
	 * Weak so this client does not keep the overlay alive; once the reference is cleared, progress
	 * updates do nothing.
	 */
	@NotNull
	private final WeakReference<VeonOverlayLoader> mProgressViewRef;

	ProgressListenerWebViewClient(@NotNull VeonOverlayLoader progressView) {

		mProgressViewRef = new WeakReference<>(Preconditions.checkNotNull(progressView, "progressView"));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning true cancels the WebView load for every mailto URL, even when no activity or
		// no handling app is found and nothing opens.
		if (url != null && url.startsWith(MAILTO)) {
			Context context = view.getContext();
			Activity activity = ActivityUtils.tryToFindActivity(context);
			if (activity != null) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				// Checked first so that startActivity is never called when no app can handle the
				// intent.
				final boolean isAvailable = IntentUtils.isIntentAvailable(context, intent);
				if (isAvailable) {
					activity.startActivity(intent);
				}
			}
			return true;
		} else {
			// Every other URL, including a null one, returns false and loads in the WebView as
			// usual.
			return false;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		Timber.d("loading %s", url);
		setLoadingProgress(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		Timber.d("finished loading %s", url);
		setLoadingProgress(false);
		super.onPageFinished(view, url);
	}

	private void setLoadingProgress(boolean visible) {

		final VeonOverlayLoader progressView = mProgressViewRef.get();
		if (progressView != null) {
			if (visible) {
				progressView.start();
			} else {
				progressView.stop();
			}
		}
	}
}
