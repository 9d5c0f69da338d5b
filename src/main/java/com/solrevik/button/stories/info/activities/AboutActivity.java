/*
 * Shows the app name and version and opens a licenses dialog. The version is the package's
 * versionName plus versionCode split into two numbers. A toolbar back listener is wired on create,
 * and its subscription is released in onDestroy. The licenses dialog shows a bundled HTML asset in
 * a WebView and logs an analytics click.
 */
package com.solrevik.button.stories.info.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;

@VeonViewItemEvent(category = "profile", id = "screen103", name = "settings-general-about")
public class AboutActivity extends BaseActivity {
    @BindView(R.id.version)
    TextView versionView;
    @BindView(R.id.veon_toolbar)
    VeonToolbar veonToolbar;

    private Subscription toolbarSubscription;
    /**
     * Divisor that splits versionCode into two numbers in formatVersionCode.
     */
    private static final int ARC_MULTIPLIER = 100000;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // If the package lookup fails, the error is logged and the version text is left as the
        // layout set it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText(getString(R.string.app_name) + " " + getString(R.string.version) + " " + ((pInfo == null) ? "" : pInfo.versionName) + ((pInfo == null) ? "" : formatVersionCode(pInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }

        // Shows the first toolbar action group and hides the second.
        veonToolbar.setActionsVisibility(View.VISIBLE, View.INVISIBLE);
        // The returned subscription is kept so onDestroy can release it.
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    /**
     * Splits the code by integer division and remainder. For example, 1234567 gives ".12.34567",
     * which is appended straight after versionName.
     */
    private String formatVersionCode(int versionCode) {
        return "." + versionCode / ARC_MULTIPLIER + "." + versionCode % ARC_MULTIPLIER;
    }

    @OnClick(R.id.licenses)
    void showLicenses() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.licenses));
        WebView wv = new WebView(this);
        wv.loadUrl("file:///android_asset/ThirdPartyLibraries-Android.html");
        // Links clicked in the page load inside the same WebView instead of being handed to
        // another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        alert.setView(wv);
        alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();

        // Logged once the dialog is shown, not when it is closed.
        AnalyticsHolder.logEvent("click801", "settings-about-licenses");
    }
}
