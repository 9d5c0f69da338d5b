/*
 * Produces the LinesRepository by giving ApplicationModule a LinesService fetched from
 * linesServiceProvider at each get(); the result is null-checked before it is handed out, while
 * the static proxy returns it unchecked.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLinesRepositoryFactory implements Factory<LinesRepository> {
  private final ApplicationModule module;
  /**
   * Stored unresolved, so no LinesService is requested until get() is called, and a new request is
   * made on each call.
   */
  private final Provider<LinesService> linesServiceProvider;

  public ApplicationModule_ProvideLinesRepositoryFactory(
      ApplicationModule module,
      Provider<LinesService> linesServiceProvider) {  
    assert module != null;
    this.module = module;
    assert linesServiceProvider != null;
    this.linesServiceProvider = linesServiceProvider;
  }

  @Override
  public LinesRepository get() {  
    // A NullPointerException with this message replaces a null repository.
    return Preconditions.checkNotNull(
        module.provideLinesRepository(linesServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinesRepository> create(
      ApplicationModule module,
      Provider<LinesService> linesServiceProvider) {  
    return new ApplicationModule_ProvideLinesRepositoryFactory(module, linesServiceProvider);
  }

  /** Proxies {@link ApplicationModule#provideLinesRepository(LinesService)}. */
  public static LinesRepository proxyProvideLinesRepository(ApplicationModule instance, LinesService linesService) {
    return instance.provideLinesRepository(linesService);
  }
}
