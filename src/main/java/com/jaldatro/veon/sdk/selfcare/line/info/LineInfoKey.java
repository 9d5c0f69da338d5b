/*
 * Screen key for the line info page in the dashboard scope: it supplies the string resource ids
 * used to identify, categorise and name the screen, plus the layout to inflate.
 */
package com.jaldatro.veon.sdk.selfcare.line.info;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.DashboardScopeKey;

public final class LineInfoKey extends DashboardScopeKey {

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_dashboard_line_info_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_dashboard_line_info_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_dashboard_line_info_name;
    }
    
    /**
     * The layout resource inflated for this key when the screen is shown.
     */
    @Override
    public int layout() {
        return R.layout.selfcare_line_info_key;
    }
}
