/*
 * Describes the error screen shown when removing an account association fails. It supplies the
 * screen id, category and name strings, the message, sub-message and button text resources, and
 * the layout, all as resource ids for BaseErrorKey. The key runs in the on-boarding scope group.
 */
package com.jaldatro.veon.sdk.association;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

public class UnassociateAccountErrorKey extends BaseErrorKey {

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.ON_BOARDING;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_unassociation_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_unassociation_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_unassociation_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.association_unassociate_error_title;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.association_unassociate_error_subtitle;
    }

    @Override
    public int getButtonMessageRes() {
        return R.string.association_unassociate_error_button_text;
    }

    /**
     * Returns null, so this key names no screen to move to when the OK button is pressed. Any
     * handling of a null key lies with BaseErrorKey's callers.
     */
    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }

    @Override
    public int layout() {
        return R.layout.widget_error_unassociate_account_key;
    }
}
