/*
 * Shows one support conversation, identified by a conversation id read from the launching intent's
 * extras, and finishes itself when no id is present. Both onCreate and onNewIntent pass through
 * startContent. That method places a fragment keyed by the id into the content container. The soft
 * keyboard is hidden whenever the screen pauses.
 */
package com.solrevik.button.stories.assistance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.stories.assistance.fragment.SupportFragment;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

public class SupportActivity extends BaseActivity {

    /**
     * Combined with the conversation id to tag each fragment, for example "SUPPORT42" for id 42,
     * so a fragment for the same conversation can be found again.
     */
    private static final String SUPPORT_TAG = "SUPPORT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the R.id.content container that showContent replaces into.
        setContentView(R.layout.activity_conversation);
        startContent(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() must return the new intent before startContent reads it; passing null as
        // saved state forces the new conversation to be shown.
        setIntent(intent);
        startContent(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A failure while hiding the keyboard is only logged, so the pause itself always
        // completes.
        try {
            ViewHelper.setKeyboardVisibility(getWindow().getDecorView(), false);
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }
    }

    private void showContent(long conversationId) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = SUPPORT_TAG + conversationId;
        SupportFragment fragment = (SupportFragment)fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = SupportFragment.newInstance(conversationId);
        }
        // replace removes whatever fragment the container held, so only one conversation is shown
        // at a time.
        fm.beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    private void startContent(Bundle savedInstanceState) {
        // -1 marks "no id" and is also the getLong default, so a missing extra or key leaves it at
        // -1.
        long conversationId = -1;
        Bundle extra;
        Intent intent = getIntent();
        if (intent != null) {
            extra = intent.getExtras();
            if (extra != null) {
                conversationId = extra.getLong("EXTRA_CONVERSATION_ID", -1);
            }
        }

        if (conversationId == -1) {
            finish();
        } else {
            // After a restore the fragment manager brings the fragment back itself, so adding it
            // again here would duplicate it.
            if (savedInstanceState == null) {
                showContent(conversationId);
            }
        }
    }
}
