package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A scope annotation for the usage components and modules
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Usage {
}
