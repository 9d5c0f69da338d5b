/*
 * Injection qualifier annotation that tells apart bindings of the same type; it is retained at
 * runtime so reflection can read it.
 */
package com.jaldatro.veon.sdk.dagger.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface ApplicationContext
{
}
