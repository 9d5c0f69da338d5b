/*
 * Dagger subcomponent for the association screens, scoped with @OnBoarding and built from the
 * association and on-boarding modules. It injects three views. Views obtain it from VeonDagger by
 * class, as UnassociateAccountLayout does on attach, and its Builder follows the shared
 * VeonComponentBuilder contract.
 */
package com.jaldatro.veon.sdk.association.dagger;

import com.jaldatro.veon.sdk.association.AssociateAccountAlert;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoarding;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule;

import dagger.Subcomponent;

@OnBoarding
@Subcomponent(modules = {AssociationModule.class, OnBoardingModule.class, OnBoardingApiModule.class})
public interface AssociationComponent extends VeonComponent {

    void inject(CoachNotePopupLayout coachNotePopupLayout);

    void inject(AssociateAccountAlert associateAccountAlert);

    void inject(UnassociateAccountLayout unassociateAccountLayout);

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<AssociationComponent> {

        AssociationComponent build();
    }
}
