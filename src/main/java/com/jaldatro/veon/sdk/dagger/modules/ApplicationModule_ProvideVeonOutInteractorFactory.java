/*
 * Assembles a VeonOutInteractor from a VeonOutApi, a VeonOutRepository and an rx Scheduler by
 * passing them to ApplicationModule.provideVeonOutInteractor. Each get() resolves the three
 * providers in the order api, repository, scheduler before calling the module, so none of them is
 * requested until the interactor is asked for. A null interactor is turned into a
 * NullPointerException with the @Provides message. create() only wraps the four arguments in a new
 * factory.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutInteractor;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class ApplicationModule_ProvideVeonOutInteractorFactory implements Factory<VeonOutInteractor> {
  private final ApplicationModule module;
  private final Provider<VeonOutApi> veonOutApiProvider;
  private final Provider<VeonOutRepository> veonOutRepositoryProvider;
  private final Provider<Scheduler> schedulerProvider;

  public ApplicationModule_ProvideVeonOutInteractorFactory(ApplicationModule module,
      Provider<VeonOutApi> veonOutApiProvider,
      Provider<VeonOutRepository> veonOutRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {  
    // These asserts only fire with assertions enabled, so a null provider normally shows up later
    // as a NullPointerException from get().
    assert module != null;
    this.module = module;
    assert veonOutApiProvider != null;
    this.veonOutApiProvider = veonOutApiProvider;
    assert veonOutRepositoryProvider != null;
    this.veonOutRepositoryProvider = veonOutRepositoryProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override 
  public VeonOutInteractor get() {  
    return Preconditions.checkNotNull(
        module.provideVeonOutInteractor(
            veonOutApiProvider.get(), 
            veonOutRepositoryProvider.get(), 
            schedulerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VeonOutInteractor> create(ApplicationModule module,
      Provider<VeonOutApi> veonOutApiProvider,
      Provider<VeonOutRepository> veonOutRepositoryProvider,
      Provider<Scheduler> schedulerProvider) {
    return new ApplicationModule_ProvideVeonOutInteractorFactory(
        module, 
        veonOutApiProvider, 
        veonOutRepositoryProvider, 
        schedulerProvider);
  }
}
