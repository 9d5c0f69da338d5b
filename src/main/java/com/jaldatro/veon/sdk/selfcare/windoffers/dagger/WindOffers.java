/*
 * Dagger scope annotation, kept at runtime, that marks the offers subcomponent and the bindings it
 * holds once.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface WindOffers {
}
