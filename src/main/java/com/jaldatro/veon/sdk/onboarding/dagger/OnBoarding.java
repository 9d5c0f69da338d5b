/*
 * Dagger scope; bindings marked with it are created once per component carrying this scope.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface OnBoarding {
}
