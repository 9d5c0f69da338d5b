/*
 * A Func1 predicate that accepts a character sequence only if it is non-null and has content left
 * after trim, so "  " is rejected.
 */
package com.jaldatro.common.rx.filters;

import org.jetbrains.annotations.Nullable;

import rx.functions.Func1;

public class FilterNotBlank implements Func1<CharSequence, Boolean> {

    public static FilterNotBlank INSTANCE = new FilterNotBlank();

    @Deprecated
    public FilterNotBlank() {
        super();
    }

    @Override
    public Boolean call(@Nullable CharSequence value) {
        return value != null && !value.toString().trim().isEmpty();
    }

}
