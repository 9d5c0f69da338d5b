/*
 * Provider that builds UnassociateAccountPresenter on each get() by calling AssociationModule's
 * method with instances drawn from the service and repository providers. create wraps the module
 * and the two providers into a factory. The static proxy calls the module method directly with
 * ready instances, skipping both the providers and the null check.
 */
package com.jaldatro.veon.sdk.association.dagger;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AssociationModule_ProvideUnassociateUserPopupPresenterFactory implements Factory<UnassociateAccountPresenter> {
  private final AssociationModule module;
  private final Provider<AssociationService> associationServiceProvider;
  private final Provider<LinesRepository> linesRepositoryProvider;

  public AssociationModule_ProvideUnassociateUserPopupPresenterFactory(AssociationModule module, Provider<AssociationService> associationServiceProvider, Provider<LinesRepository> linesRepositoryProvider) {  
    // These asserts, like those in the members injector, act only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert associationServiceProvider != null;
    this.associationServiceProvider = associationServiceProvider;
    assert linesRepositoryProvider != null;
    this.linesRepositoryProvider = linesRepositoryProvider;
  }

  @Override 
  public UnassociateAccountPresenter get() {  
    // Both provider values are fetched anew on every call. Because the module method is not marked
    // @Nullable, a null result throws with the given message instead of being returned.
    return Preconditions.checkNotNull(module.provideUnassociateUserPopupPresenter(associationServiceProvider.get(), linesRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UnassociateAccountPresenter> create(AssociationModule module, Provider<AssociationService> associationServiceProvider, Provider<LinesRepository> linesRepositoryProvider) {  
    return new AssociationModule_ProvideUnassociateUserPopupPresenterFactory(module, associationServiceProvider, linesRepositoryProvider);
  }

  public static UnassociateAccountPresenter proxyProvideUnassociateUserPopupPresenter(AssociationModule instance, AssociationService associationService, LinesRepository linesRepository) {
    return instance.provideUnassociateUserPopupPresenter(associationService, linesRepository);
  }
}
