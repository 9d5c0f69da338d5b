/*
 * Sets VeonDagger's component builder map from a provider, taking a fresh value from that provider
 * on every injection.
 */
package com.jaldatro.veon.sdk;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class VeonDagger_MembersInjector implements MembersInjector<VeonDagger> {
  private final Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>>
      mComponentBuildersProvider;

  public VeonDagger_MembersInjector(
      Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>>
          mComponentBuildersProvider) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert mComponentBuildersProvider != null;
    this.mComponentBuildersProvider = mComponentBuildersProvider;
  }

  public static MembersInjector<VeonDagger> create(
      Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>>
          mComponentBuildersProvider) {
    return new VeonDagger_MembersInjector(mComponentBuildersProvider);
  }

  @Override
  public void injectMembers(VeonDagger instance) {
    // A null instance is rejected with an explicit message before the field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mComponentBuilders = mComponentBuildersProvider.get();
  }

  public static void injectMComponentBuilders(
      VeonDagger instance,
      Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>>
          mComponentBuildersProvider) {
    // Unlike injectMembers, this static path does no null check on instance, so a null one throws
    // a plain NullPointerException.
    instance.mComponentBuilders = mComponentBuildersProvider.get();
  }
}
