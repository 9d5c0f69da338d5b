/*
 * Supplies UserStatusRedirectionsImpl to Dagger: one shared factory instance, and each get call
 * builds a new object that reads the current identity.
 */
package com.jaldatro.veon.sdk.flow;

import dagger.internal.Factory;

public final class UserStatusRedirectionsImpl_Factory implements Factory<UserStatusRedirectionsImpl> {
  private static final UserStatusRedirectionsImpl_Factory INSTANCE = new UserStatusRedirectionsImpl_Factory();

  @Override
  public UserStatusRedirectionsImpl get() {
    return new UserStatusRedirectionsImpl();
  }

  public static Factory<UserStatusRedirectionsImpl> create() {
    return INSTANCE;
  }
}
