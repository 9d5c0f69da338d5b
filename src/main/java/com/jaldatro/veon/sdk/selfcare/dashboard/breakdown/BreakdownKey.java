/*
 * Navigation key for the dashboard breakdown screen: it names the layout and the string resources
 * for the screen id, category and name, and carries the index of the bundle to show.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.breakdown;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.DashboardScopeKey;

public class BreakdownKey extends DashboardScopeKey {

    private int mBundleIndex;

    /**
     * Leaves the bundle index at 0.
     */
    public BreakdownKey() {
    }

    public BreakdownKey(int bundleIndex) {
        mBundleIndex = bundleIndex;
    }

    @Override
    public int layout() {
        return R.layout.selfcare_dashboard_breakdown_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_dashboard_breakdown_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_dashboard_breakdown_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_dashboard_breakdown_name;
    }

    public int getBundleIndex() {
        return mBundleIndex;
    }

}
