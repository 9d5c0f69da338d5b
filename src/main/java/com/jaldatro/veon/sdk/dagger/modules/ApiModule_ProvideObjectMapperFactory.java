/*
 * Hands out ApiModule's ObjectMapper, calling the module on every get.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideObjectMapperFactory implements Factory<ObjectMapper> {
  private final ApiModule module;

  public ApiModule_ProvideObjectMapperFactory(ApiModule module) {
    assert module != null;
    this.module = module;

  }

  @Override
  public ObjectMapper get() {
    // The module's result is null-checked here, so a null mapper fails at lookup with this
    // message.
    return Preconditions.checkNotNull(
        module.provideObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(ApiModule module) {
    return new ApiModule_ProvideObjectMapperFactory(module);
  }

  /**
   * Skips that check and returns whatever the module gives.
   */
  public static ObjectMapper proxyProvideObjectMapper(ApiModule instance) {
    return instance.provideObjectMapper();
  }
}
