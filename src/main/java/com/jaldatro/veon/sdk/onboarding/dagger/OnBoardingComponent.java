/*
 * Declares the onboarding dependency graph as a child of the wider SDK graph, combining the
 * bindings of OnBoardingApiModule and OnBoardingModule under the OnBoarding scope. Outside code
 * obtains it through the nested Builder, then either asks it for a TokenService directly or passes
 * a screen or entry point to an inject overload, which fills that object's injected members from
 * this graph and from bindings the parent graph exposes.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import com.jaldatro.veon.sdk.VeonConfigurator;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.opco.OpCoUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout;
import com.jaldatro.veon.sdk.onboarding.splash.SplashLayout;
import com.jaldatro.veon.sdk.onboarding.token.TokenService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout;

import dagger.Subcomponent;

/**
 * Provides all dependencies required for running Onboarding.
 */
@OnBoarding
@Subcomponent(modules = { OnBoardingApiModule.class,
                          OnBoardingModule.class
})
public interface OnBoardingComponent extends VeonComponent
{
    // Lets code that holds the component fetch a TokenService directly, without needing an object
    // with an injected field.
    TokenService provideTokenService();

    // The SDK configurator and the hosting activity are injected here, so their members can draw
    // on onboarding bindings as well as those visible from the parent graph.
    void inject(VeonConfigurator injectee);
    void inject(VeonSdkActivity injectee);

    // Each screen needs its own overload because Dagger resolves members injection by the declared
    // parameter type; a screen not listed here gets nothing from this component, and passing a
    // subclass fills only the fields declared by the listed type.
    void inject(SplashLayout injectee);
    void inject(ReturningUserPromptLayout injectee);
    void inject(VerificationLayout injectee);
    void inject(DiscoveryLayout injectee);
    void inject(CreateAccountLayout injectee);
    void inject(AssociationLayout injectee);
    void inject(AssociationProposalLayout injectee);
    void inject(ExistingAccountPromptLayout injectee);
    void inject(ConsentsLayout injectee);
    void inject(OnboardingAuthenticationLayout injectee);
    void inject(OpCoUserPropositionDecisionLayout injectee);
    void inject(UnknownUserPropositionDecisionLayout injectee);
    void inject(ChangePasswordLayout injectee);
    void inject(ResetPasswordCheckLayout injectee);
    void inject(ResetSetPasswordLayout injectee);
    void inject(ResetPasswordVerificationLayout injectee);
    void inject(CountryCodeSheet injectee);
    void inject(MigrationGreetingLayout injectee);
    void inject(MigrationCreateAccountLayout injectee);
    void inject(MigrationVerificationLayout injectee);
    void inject(MigrationSendTempCodeLayout injectee);
    void inject(MigrationSendTempCodeEditEmailLayout injectee);
    void inject(MigrationSetPasswordLayout injectee);
    void inject(MigrationSetPasswordInfoLayout injectee);
    void inject(MigrationResetPasswordVerificationLayout injectee);

    // A parent graph hands out this Builder; each call to build returns a new OnBoardingComponent,
    // and every such component keeps its own OnBoarding-scoped instances, so building twice yields
    // two separate sets.
    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<OnBoardingComponent>
    {
        OnBoardingComponent build();
    }
}
