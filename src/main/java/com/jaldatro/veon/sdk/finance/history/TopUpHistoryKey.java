/*
 * Describes the top-up history screen to the TopUpScopeKey machinery. It returns string resource
 * ids for the screen's id, category and name, plus the layout resource that holds the screen.
 */
package com.jaldatro.veon.sdk.finance.history;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.dagger.TopUpScopeKey;

public class TopUpHistoryKey extends TopUpScopeKey {
    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_topup_history_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_topup_history_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_topup_history_name;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_topup_history_key;
    }
}
