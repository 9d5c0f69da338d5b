/*
 * A navigation key for the what's-new screen that supplies its layout, the string resources for
 * its screen id, category and name, and the scope group it runs in.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class WhatsNewKey extends LayoutKey {
    @Override
    public int layout() {
        return R.layout.selfcare_windoffers_whatsnew_key;
    }

    @Override
    public int getScreenId() {
        return R.string.selfcare_windoffers_whatsnew_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.selfcare_windoffers_whatsnew_category;
    }

    @Override
    public int getScreenName() {
        return R.string.selfcare_windoffers_whatsnew_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        // Puts the screen in the same scope group as the other wind-offers screens.
        return ScopeGroup.WIND_OFFERS;
    }
}
