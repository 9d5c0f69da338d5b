/*
 * Navigation key for the language settings screen. It names the layout to inflate, gives the
 * analytics screen id, category and name, and places the screen in the settings scope group.
 */
package com.jaldatro.veon.sdk.settings;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class LanguageSettingsKey extends LayoutKey {

    @Override
    public int layout() {
        return R.layout.settings_language_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_settings_language_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_settings_language_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_settings_language_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SETTINGS;
    }
}
