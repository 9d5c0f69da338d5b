/*
 * Runtime-retained scope annotation; a component with it keeps one instance per marked binding.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface Selfcare {
}
