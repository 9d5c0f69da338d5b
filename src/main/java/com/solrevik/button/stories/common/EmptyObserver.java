/*
 * A shared instance of SimpleObserver over Object, adding no behavior of its own.
 */
package com.solrevik.button.stories.common;

public class EmptyObserver extends SimpleObserver<Object> {

    public static final EmptyObserver INSTANCE = new EmptyObserver();

}
