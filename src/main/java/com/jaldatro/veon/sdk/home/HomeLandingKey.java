/*
 * Describes the home landing screen to the navigation layer. It supplies the layout resource to
 * inflate, the string resources for the screen's id, category and name, and the scope group it
 * belongs to, which here is ScopeGroup.TEST.
 */
package com.jaldatro.veon.sdk.home;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class HomeLandingKey extends LayoutKey {

    @Override
    public int layout() {
        return R.layout.home_landing_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_testing_home_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_testing_home_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_testing_home_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.TEST;
    }
}
