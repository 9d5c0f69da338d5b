/*
 * Dagger factory that builds a new InMemoryCountryRepository on every get() call, taking the
 * Context and BuildProvider from their providers at that moment; create() only wraps the
 * constructor.
 */
package com.jaldatro.veon.sdk.localisation.countries;

import android.content.Context;

import com.jaldatro.veon.sdk.BuildProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InMemoryCountryRepository_Factory
  implements Factory<InMemoryCountryRepository>
{
  private final Provider<BuildProvider> buildProvider;
  private final Provider<Context> contextProvider;
  
  public InMemoryCountryRepository_Factory(Provider<Context> contextProvider, Provider<BuildProvider> buildProvider)
  {
    // The asserts act only when Java assertions are enabled, so otherwise a null provider fails
    // later, inside get().
    assert (contextProvider != null);
    this.contextProvider = contextProvider;
    assert (buildProvider != null);
    this.buildProvider = buildProvider;
  }
  
  public static Factory<InMemoryCountryRepository> create(Provider<Context> contextProvider, Provider<BuildProvider> buildProvider)
  {
    return new InMemoryCountryRepository_Factory(contextProvider, buildProvider);
  }
  
  @Override
  public InMemoryCountryRepository get()
  {
    return new InMemoryCountryRepository(contextProvider.get(), buildProvider.get());
  }
}
