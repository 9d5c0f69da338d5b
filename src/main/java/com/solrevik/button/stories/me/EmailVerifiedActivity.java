/*
 * Confirms a verified email address. It shows the address passed in the intent's EXTRA_EMAIL
 * extra, and its done button closes the screen and logs an analytics event.
 */
package com.solrevik.button.stories.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.stories.common.AnalyticsHolder;

@VeonViewItemEvent(category = "profile", id = "screen581", name = "verification-email-confirmed")
public class EmailVerifiedActivity extends BaseActivity {

    @BindView(R.id.email)
    TextView emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verified);
        unbinder = ButterKnife.bind(this);
        // If the extra is absent, getCharSequenceExtra returns null and the TextView shows empty
        // text.
        emailView.setText(getIntent().getCharSequenceExtra(Intent.EXTRA_EMAIL));
    }

    @OnClick(R.id.done)
    public void onClickDone() {
        // finish only schedules the close, so the analytics event below is still logged.
        finish();
        AnalyticsHolder.logEvent("click5711", "verification-email-done");
    }
}
