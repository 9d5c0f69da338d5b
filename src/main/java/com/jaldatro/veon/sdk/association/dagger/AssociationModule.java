/*
 * Tells Dagger how to build UnassociateAccountPresenter from an association service and a lines
 * repository, both of which the component must be able to supply.
 */
package com.jaldatro.veon.sdk.association.dagger;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;

import dagger.Provides;

import org.jetbrains.annotations.NotNull;

@dagger.Module
public class AssociationModule {
    /**
     * Has no scope annotation, so every request builds a new presenter.
     */
    @Provides
    UnassociateAccountPresenter provideUnassociateUserPopupPresenter(@NotNull AssociationService associationService,
                                                                     @NotNull LinesRepository linesRepository) {
        return new UnassociateAccountPresenter(associationService, linesRepository);
    }
}
