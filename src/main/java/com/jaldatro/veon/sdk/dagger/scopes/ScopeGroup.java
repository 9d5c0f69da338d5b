/*
 * Names the feature scopes and turns each one into the Dagger component class behind it, so a
 * scope value can become a key of the builder map built in FeaturesModule. In places several
 * scopes share a component: LEGAL and SETTINGS both give SettingsComponent, and TEST gives
 * HomeComponent.
 */
package com.jaldatro.veon.sdk.dagger.scopes;

import com.solvarel.partners.audio.AudioPartnerComponent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordComponent;

import org.jetbrains.annotations.NotNull;

public enum ScopeGroup
{
    LEGAL,
    ON_BOARDING,
    DASHBOARD,
    FINANCE,
    PASSWORD,
    SUBSCRIPTIONS,
    TEST,
    SETTINGS,
    WIND_OFFERS,
    INVITE,
    USAGE,
    AUDIO_PARTNER;


    /**
     * Returns the raw Class for the given scope, for example FINANCE gives
     * SelfcareComponent.class. A null argument is rejected by checkNotNull before the switch,
     * which would otherwise throw its own NullPointerException on the enum.
     */
    public static Class getClassFromValue(@NotNull ScopeGroup scopeGroup) {
        Preconditions.checkNotNull(scopeGroup, "scopeGroup");

        Class clazz;
        switch (scopeGroup){
            case DASHBOARD:
                clazz = GlobalDashboardComponent.class;
                break;
            case FINANCE:
                clazz = SelfcareComponent.class;
                break;
            case ON_BOARDING:
                clazz = OnBoardingComponent.class;
                break;
            case PASSWORD:
                clazz = PasswordComponent.class;
                break;
            case SUBSCRIPTIONS:
                clazz = SubscriptionsComponent.class;
                break;
            case WIND_OFFERS:
                clazz = WindOffersComponent.class;
                break;
            case LEGAL:
                clazz = SettingsComponent.class;
                break;
            case TEST:
                clazz = HomeComponent.class;
                break;
            case SETTINGS:
                clazz = SettingsComponent.class;
                break;
            case INVITE:
                clazz = InviteComponent.class;
                break;
            case USAGE:
                clazz = UsageComponent.class;
                break;
            case AUDIO_PARTNER:
                clazz = AudioPartnerComponent.class;
                break;
            // Every current constant has a case, so a constant added to the enum without one makes
            // this method throw at runtime for that scope.
            default:
                throw new IllegalStateException("Unknown Scope Group");
        }

        return clazz;
    }
}
