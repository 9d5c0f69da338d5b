/*
 * Screen key for the existing-consents settings screen. It tells the navigation layer which layout
 * to inflate, which string resources give the screen's analytics id, category and name, and that
 * the screen belongs to the LEGAL scope group.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public final class ExistingConsentsKey extends LayoutKey {

    @Override
    public int layout() {
        return R.layout.settings_existing_consents_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_settings_existing_consents_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_settings_existing_consents_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_settings_existing_consents_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        // The scope group controls which dependency scope this screen is placed in; here that is
        // the legal one.
        return ScopeGroup.LEGAL;
    }
}
