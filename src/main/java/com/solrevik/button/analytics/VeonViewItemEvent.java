/*
 * Runtime-retained type annotation carrying an id and a name, plus an optional category that
 * defaults to an empty string.
 */
package com.solrevik.button.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VeonViewItemEvent {

    String id();
    String name();
    String category() default "";
}
