package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope for the settings component
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Settings {
}
