/*
 * Parameters for building a social invite link: subclasses supply app identifiers, destination
 * URL, minimum Android version and campaign, while UTM source and medium are fixed final
 * constants.
 */
package com.jaldatro.veon.sdk.invite;

public abstract class SocialInviteParamsWrapper {

    public abstract int getAndroidMinAppVersion();

    public abstract String getAppCode();

    public abstract String getDestinationUrl();

    public abstract String getAppStoreId();

    public abstract String getAndroidPackageName();

    public abstract String getIosPackageName();

    public abstract String getUtmCampaign();

    final String getUtmSource() {
        return "mgm_social_share";
    }

    final String getUtmMedium() {
        return "veon";
    }

}
