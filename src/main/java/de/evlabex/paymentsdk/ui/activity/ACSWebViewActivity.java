package de.evlabex.paymentsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Web view step of a payment: the 3-D Secure page of the card issuer (extra CONTENT, the HTML the
 * ACS answered, shown with URL as base) or the page of a redirect payment method (URL only). The
 * result (a notification URL or the page's transaction result) goes back as TAG_ACS_RESULT_DATA:
 * as the activity result, or without a calling activity as the "E_EVLABEX_WEBVIEW_RESPONSE"
 * broadcast.
 */
public class ACSWebViewActivity extends WebViewActivity {

    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getIntent().getStringExtra("CONTENT");
        paymentUrl = getIntent().getStringExtra(URL);
        loadPage();
    }

    private void loadPage() {
        if (content != null) {
            webView.loadDataWithBaseURL(paymentUrl, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(paymentUrl);
        }
    }

    @Override
    protected void reloadPage() {
        loadPage();
    }

    @Override
    protected void onResultUrl(final String url) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TAG_ACS_RESULT_DATA", url);
        if (getCallingActivity() == null) {
            returnIntent.setAction("E_EVLABEX_WEBVIEW_RESPONSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
        } else {
            setResult(Activity.RESULT_OK, returnIntent);
        }
        clearWebCache();
        finish();
    }
}
