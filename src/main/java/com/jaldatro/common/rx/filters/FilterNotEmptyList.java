/*
 * A Func1 predicate that is true for a list that is non-null and holds at least one element;
 * instance() returns one shared raw instance, typed to the caller's element type.
 */
package com.jaldatro.common.rx.filters;

import java.util.List;

import rx.functions.Func1;

public class FilterNotEmptyList<T> implements Func1<List<T>, Boolean> {

    private static FilterNotEmptyList INSTANCE = new FilterNotEmptyList();

    public static <T> FilterNotEmptyList<T> instance() {
        return INSTANCE;
    }

    @Deprecated
    public FilterNotEmptyList() {
        super();
    }

    @Override
    public Boolean call(List<T> list) {
        return list != null && !list.isEmpty();
    }
}
