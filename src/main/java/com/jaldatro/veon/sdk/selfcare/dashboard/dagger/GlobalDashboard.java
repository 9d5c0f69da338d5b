/*
 * Runtime-retained javax.inject scope annotation that marks GlobalDashboardComponent and the
 * bindings scoped to it.
 */
package com.jaldatro.veon.sdk.selfcare.dashboard.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface GlobalDashboard {
}
