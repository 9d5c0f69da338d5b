/*
 * Describes the success screen shown after a service is deactivated. It supplies the subscriptions
 * scope, string resource ids for the screen's id, category, name, title, message and done button,
 * and no follow-up key.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.deactivate;

import android.support.annotation.Nullable;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;

public class DeactivationSuccessKey extends BaseSuccessKey {

    @Override
    public ScopeGroup getScopeGroup() {
        // Uses the same scope group as DeactivationFailedKey, so both outcomes belong to the
        // subscriptions scope.
        return ScopeGroup.SUBSCRIPTIONS;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_success_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_success_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_selfcare_subscription_service_deactivate_confirm_success_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.selfcare_subscriptions_services_deactivate_success_title;
    }

    @Override
    public int getSubMessageRes() {
        return R.string.selfcare_subscriptions_services_deactivate_success_message;
    }

    @Override
    public int getButtonMessageRes() {
        // Unlike DeactivationFailedKey, this screen names a button label.
        return R.string.selfcare_subscriptions_services_deactivate_success_done;
    }

    @Nullable
    @Override
    public LayoutKey getDoneKey() {
        // Returns null, so no layout key is named for the done action.
        return null;
    }
}
