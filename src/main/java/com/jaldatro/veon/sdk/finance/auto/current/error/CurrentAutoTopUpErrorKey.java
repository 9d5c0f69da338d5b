/*
 * Describes the error screen of the current auto top-up flow by returning string resource ids.
 * Three identify the screen (id, category and name), and two give the header and subheading text.
 */
package com.jaldatro.veon.sdk.finance.auto.current.error;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpErrorKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class CurrentAutoTopUpErrorKey extends TopUpErrorKey {
    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_auto_current_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_auto_current_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_auto_current_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.selfcare_topup_auto_current_error_header;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.selfcare_topup_auto_current_error_subheading;
    }

    /**
     * 0 is not a valid Android resource id, so no button label resource is supplied for this
     * screen.
     */
    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    /**
     * Null means no layout key is given for the OK action.
     */
    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }
}
