/*
 * Describes a change-password success screen that uses the same tracking, message and button
 * resources as ChangePasswordSuccessKey. It extends BaseSuccessKey directly and names its own
 * scope group and layout.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

public class FromChangePasswordSuccessKey extends BaseSuccessKey
{
    @Override
    public int getScreenId()
    {
        return R.string.screen_onboarding_change_password_success_id;
    }

    @Override
    public int getScreenComponent()
    {
        return R.string.screen_onboarding_change_password_success_category;
    }

    @Override
    public int getScreenName()
    {
        return R.string.screen_onboarding_change_password_success_name;
    }

    @Override
    public int getMessageRes()
    {
        return R.string.onboarding_change_password_success_message;
    }

    @Override
    public int getSubMessageRes()
    {
        // Zero stands in for a resource id, so no sub-message is supplied.
        return 0;
    }

    @Override
    public int getButtonMessageRes()
    {
        return R.string.onboarding_change_password_done;
    }

    @Override
    @Nullable
    public LayoutKey getDoneKey()
    {
        return null;
    }

    /**
     * The scope group and the layout are the two members this key adds over
     * ChangePasswordSuccessKey; the screen is placed in the onboarding group.
     */
    @Override
    public ScopeGroup getScopeGroup()
    {
        return ScopeGroup.ON_BOARDING;
    }

    @Override
    public int layout()
    {
        return R.layout.widget_success_activity_close_key;
    }
}
