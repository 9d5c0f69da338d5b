/*
 * Activity base that stores the concrete subclass's simple name in TAG and lets subclasses set the
 * action bar title and subtitle as text built by TextUtils.createRegularString. Each setter does
 * nothing when the activity has no support action bar.
 */
package ru.brivarix.feed_sdk.presentation;

import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import ru.brivarix.feed_sdk.utils.TextUtils;

public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    protected void setSpannableTitle(@Nullable String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(TextUtils.createRegularString(this, title));
        }
    }

    protected void setSpannableSubTitle(@Nullable String subTitle) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setSubtitle(TextUtils.createRegularString(this, subTitle));
        }
    }
}
