/*
 * A Func1 predicate that accepts any object that is an instance of the given class or a subclass;
 * null is always rejected, because Class.isInstance returns false for it.
 */
package com.jaldatro.common.rx.filters;

import org.jetbrains.annotations.NotNull;

import rx.functions.Func1;

@Deprecated
public final class FilterByClass<T> implements Func1<Object, Boolean> {

    @NotNull
    private final Class<T> mFilterClass;

    public FilterByClass(@NotNull Class<T> filterClass) {
        super();
        this.mFilterClass = filterClass;
    }

    @Override
    public Boolean call(Object object) {
        return mFilterClass.isInstance(object);
    }
}
