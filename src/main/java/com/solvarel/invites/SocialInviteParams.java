/*
 * Adapts the constants in InvitationDeeplinkParams to SocialInviteParamsWrapper, so each getter
 * returns the matching fixed value and instances carry no state of their own. Creation goes
 * through create because the constructor is private.
 */
package com.solvarel.invites;

import com.solvarel.deeplink.InvitationDeeplinkParams;
import com.jaldatro.veon.sdk.invite.SocialInviteParamsWrapper;

public final class SocialInviteParams extends SocialInviteParamsWrapper {
    private SocialInviteParams() {
    }

    /**
     * Returns a new instance on each call; since all getters read constants, any two instances
     * behave the same.
     */
    public static SocialInviteParams create() {
        return new SocialInviteParams();
    }

    @Override
    public String getAppCode() {
        return InvitationDeeplinkParams.APP_CODE;
    }

    @Override
    public String getDestinationUrl() {
        return InvitationDeeplinkParams.DESTINATION_URL;
    }

    @Override
    public String getAndroidPackageName() {
        return InvitationDeeplinkParams.ANDROID_PACKAGE_NAME;
    }

    @Override
    public int getAndroidMinAppVersion() {
        return InvitationDeeplinkParams.ANDROID_MIN_APP_VERSION;
    }

    @Override
    public String getAppStoreId() {
        return InvitationDeeplinkParams.APP_STORE_ID;
    }

    @Override
    public String getIosPackageName() {
        return InvitationDeeplinkParams.IOS_PACKAGE_NAME;
    }

    @Override
    public String getUtmCampaign() {
        return InvitationDeeplinkParams.UTM_CAMPAIGN;
    }
}
