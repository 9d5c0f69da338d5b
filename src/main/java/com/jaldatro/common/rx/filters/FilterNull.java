/*
 * A Func1 predicate that passes only null values, the inverse of FilterNotNull, with one shared
 * Object-typed instance.
 */
package com.jaldatro.common.rx.filters;

import rx.functions.Func1;

public class FilterNull<T> implements Func1<T, Boolean> {

    public static FilterNull<Object> INSTANCE = new FilterNull<>();

    @Deprecated
    public FilterNull() {
        super();
    }

    @Override
    public Boolean call(T o) {
        return o == null;
    }
}
