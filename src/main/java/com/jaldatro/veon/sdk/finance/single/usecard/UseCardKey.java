/*
 * Screen key for the use-card step in the top-up scope. It supplies the layout resource and the
 * string resources for the screen's id, component category and name.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;

public class UseCardKey extends TopUpScopeKey {
    @Override
    public int layout() {
        return R.layout.selfcare_topup_auto_single_usecard_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_single_usecard_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_single_addcard_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_single_usecard_name;
    }
}
