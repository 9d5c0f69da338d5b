/*
 * Configures the success screen for the existing-consents flow as fixed resource ids: the layout,
 * the main message, the button label, and the analytics screen id, category and name. It places
 * the screen in the LEGAL scope group.
 */
package com.jaldatro.veon.sdk.selfcare.consents;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

public class ExistingConsentsSuccessKey extends BaseSuccessKey {

    @Override
    public int layout() {
        return R.layout.widget_success_activity_close_key;
    }

    @Override
    public int getMessageRes() {
        return R.string.existing_consents_success_message;
    }

    @Override
    public int getSubMessageRes() {
        // Android never assigns 0 as a resource id, so this key names no sub-message string.
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return R.string.existing_consents_success_done;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        // No follow-up LayoutKey is supplied for the done action.
        return null;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_settings_existing_consents_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_settings_existing_consents_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_settings_existing_consents_success_name;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.LEGAL;
    }
}
