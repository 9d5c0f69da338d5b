/*
 * Exposes ApplicationModule.providePasswordLenghtValidator as a Factory<PasswordLengthValidator>.
 * get() calls the module on each request and throws a NullPointerException with the @Provides
 * message if it returns null.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidePasswordLenghtValidatorFactory implements Factory<PasswordLengthValidator> {
  private final ApplicationModule module;

  /**
   * The assert checks module only when assertions are enabled; a null module would otherwise
   * surface as a NullPointerException on the first get().
   */
  public ApplicationModule_ProvidePasswordLenghtValidatorFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public PasswordLengthValidator get() {  
    return Preconditions.checkNotNull(
        module.providePasswordLenghtValidator(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PasswordLengthValidator> create(ApplicationModule module) {
    return new ApplicationModule_ProvidePasswordLenghtValidatorFactory(module);
  }
}
