/*
 * Describes the success screen of the current auto top-up flow through string resource ids: a
 * header message plus the screen id, category and name. The subheading and button label return 0,
 * which is not a valid Android resource id, and the done key is null.
 */
package com.jaldatro.veon.sdk.finance.auto.current.success;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpSuccessKey;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class CurrentAutoTopUpSuccessKey extends TopUpSuccessKey {

    @Override
    public int getMessageRes() {
        return R.string.selfcare_topup_auto_current_success_header;
    }

    @Override
    public int getSubMessageRes() {
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_auto_current_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_auto_current_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_auto_current_success_name;
    }
}
