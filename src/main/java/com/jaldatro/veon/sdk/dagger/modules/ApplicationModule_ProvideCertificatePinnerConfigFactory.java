/*
 * Supplies the certificate pinner config from ApplicationModule; get() takes no inputs from other
 * providers, so its result depends only on the module captured at construction.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCertificatePinnerConfigFactory implements Factory<CertificatePinnerConfig> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCertificatePinnerConfigFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CertificatePinnerConfig get() {  
    // A null config becomes a NullPointerException here rather than being handed on.
    return Preconditions.checkNotNull(
        module.provideCertificatePinnerConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CertificatePinnerConfig> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideCertificatePinnerConfigFactory(module);
  }
}
