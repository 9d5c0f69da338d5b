/*
 * Registers the feature subcomponents with Dagger and adds each one's Builder to a map of
 * VeonComponentBuilder values, keyed by the component class named in @VeonComponentKey. Each of
 * the thirteen listed subcomponents has exactly one binding here, so code that injects the map can
 * create any of them from its class. Every class that ScopeGroup.getClassFromValue returns is a
 * key of this map, while AssociationComponent and LayoutKeyParcelerComponent are keys that
 * ScopeGroup never returns.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.partners.audio.AudioPartnerComponent;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentKey;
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

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {
        GlobalDashboardComponent.class, OnBoardingComponent.class, PasswordComponent.class,
        SelfcareComponent.class, SubscriptionsComponent.class, SettingsComponent.class,
        WindOffersComponent.class, HomeComponent.class, AssociationComponent.class, LayoutKeyParcelerComponent.class,
        UsageComponent.class, InviteComponent.class, AudioPartnerComponent.class})
public abstract class FeaturesModule
{
    // Dagger never calls these abstract methods. It reads only the parameter type, the return type
    // and the map key, so a method name need not match its component, as with the
    // WindOffersComponent binding. Two bindings with the same key make Dagger fail at compile
    // time, so each new component needs its own key.
    @Binds
    @IntoMap
    @VeonComponentKey(GlobalDashboardComponent.class)
    abstract VeonComponentBuilder getDashboardBuilder(GlobalDashboardComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(OnBoardingComponent.class)
    abstract VeonComponentBuilder getOnboardingBuilder(OnBoardingComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(PasswordComponent.class)
    abstract VeonComponentBuilder getPasswordBuilder(PasswordComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(SelfcareComponent.class)
    abstract VeonComponentBuilder getSelfcareBuilder(SelfcareComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(SubscriptionsComponent.class)
    abstract VeonComponentBuilder getSubscriptionsBuilder(SubscriptionsComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(SettingsComponent.class)
    abstract VeonComponentBuilder getSettingsBuilder(SettingsComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(WindOffersComponent.class)
    abstract VeonComponentBuilder getTopoffersComponentBuilder(WindOffersComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(HomeComponent.class)
    abstract VeonComponentBuilder getHomeBuilder(HomeComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(AssociationComponent.class)
    abstract VeonComponentBuilder getAssociationBuilder(AssociationComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(LayoutKeyParcelerComponent.class)
    abstract VeonComponentBuilder getLayoutKeyComponentBuilder(LayoutKeyParcelerComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(UsageComponent.class)
    abstract VeonComponentBuilder getUsageComponentBuilder(UsageComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(InviteComponent.class)
    abstract VeonComponentBuilder getInviteComponentBuilder(InviteComponent.Builder builder);

    @Binds
    @IntoMap
    @VeonComponentKey(AudioPartnerComponent.class)
    abstract VeonComponentBuilder getDeezerComponentBuilder(AudioPartnerComponent.Builder builder);
}
