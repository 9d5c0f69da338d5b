/*
 * Supplies string resource ids for the single top-up error screen's id, category, name, header and
 * subheading, and gives neither a button text resource nor an OK destination key.
 */
package com.jaldatro.veon.sdk.finance.single.error;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class SingleTopUpErrorKey extends TopUpErrorKey {

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_single_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_single_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_single_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.selfcare_topup_single_error_header;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.selfcare_topup_single_error_subheading;
    }

    /**
     * Returns 0, which Android never assigns as a resource id, so no button text resource is
     * supplied.
     */
    @Override public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }

}
