/*
 * Describes the error screen for a failed auto top-up creation. It returns string resource ids for
 * the analytics screen id, category and name, and for the header and subheading text, on top of
 * the TopUpErrorKey base.
 */
package com.jaldatro.veon.sdk.finance.auto.create.error;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class CreateAutoTopUpErrorKey extends TopUpErrorKey {

    public CreateAutoTopUpErrorKey() {
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_auto_create_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_auto_create_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_auto_create_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.selfcare_topup_auto_create_error_header;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.selfcare_topup_auto_current_error_subheading;
    }

    /**
     * Returns 0 instead of a string resource id, so no button text resource is supplied by this
     * key.
     */
    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }
}
