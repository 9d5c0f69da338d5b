package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope identifier
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriptions {
}
