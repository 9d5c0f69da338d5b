/*
 * Dagger factory that hands out one shared factory instance, whose get builds a new EmailValidator
 * on every call.
 */
package com.jaldatro.veon.sdk.widget.email;

import dagger.internal.Factory;

public final class EmailValidator_Factory implements Factory<EmailValidator> {
  /**
   * Holds no state, so one instance serves every caller.
   */
  private static final EmailValidator_Factory INSTANCE = new EmailValidator_Factory();

  @Override
  public EmailValidator get() {
    return new EmailValidator();
  }

  public static Factory<EmailValidator> create() {
    return INSTANCE;
  }
}
