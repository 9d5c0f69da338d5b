/*
 * Success-screen key shown after a language is saved. It supplies the success message, the
 * analytics screen id, category and name, and the settings scope group. It gives 0 for the sub
 * message and button text, and null for the done key.
 */
package com.jaldatro.veon.sdk.settings;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

class LanguageChangedKey extends BaseSuccessKey {

    @Override
    public int getMessageRes() {
        return R.string.settings_language_success;
    }

    @Override
    public int getSubMessageRes() {
        // 0 is returned here, and for the button text below, in place of a string resource id.
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        // Null done key, so no follow-up key is given for the success screen.
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_settings_language_changed_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_settings_language_changed_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_settings_language_changed_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.SETTINGS;
    }
}
