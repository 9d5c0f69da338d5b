/*
 * Builds a LinesService through ApplicationModule from a LineApi and an rx Scheduler, both drawn
 * from their providers each time get() runs. Only the module and the two providers are kept, so
 * nothing is resolved at construction, and the service is null-checked before it is returned.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class ApplicationModule_ProvideLinesServiceFactory implements Factory<LinesService> {
  private final ApplicationModule module;
  private final Provider<LineApi> linesApiProvider;
  private final Provider<Scheduler> schedulerProvider;

  public ApplicationModule_ProvideLinesServiceFactory(
      ApplicationModule module,
      Provider<LineApi> linesApiProvider,
      Provider<Scheduler> schedulerProvider) {  
    // These asserts check for null only when JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert linesApiProvider != null;
    this.linesApiProvider = linesApiProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public LinesService get() {  
    // Arguments are evaluated left to right: linesApiProvider is asked before schedulerProvider,
    // and an exception from it means the scheduler is never requested.
    return Preconditions.checkNotNull(
        module.provideLinesService(linesApiProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinesService> create(
      ApplicationModule module,
      Provider<LineApi> linesApiProvider,
      Provider<Scheduler> schedulerProvider) {  
    return new ApplicationModule_ProvideLinesServiceFactory(module, linesApiProvider, schedulerProvider);
  }

  /** Proxies {@link ApplicationModule#provideLinesService(LineApi, Scheduler)}. */
  public static LinesService proxyProvideLinesService(ApplicationModule instance, LineApi linesApi, Scheduler scheduler) {
    return instance.provideLinesService(linesApi, scheduler);
  }
}
