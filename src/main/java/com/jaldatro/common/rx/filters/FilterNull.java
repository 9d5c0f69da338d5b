package com.jaldatro.common.rx.filters;

import rx.functions.Func1;

public class FilterNull implements Func1<Object, Boolean> {

    /**
     * Shared instance; the filter holds no state.
     */
    public static FilterNull INSTANCE = new FilterNull();

    @Deprecated
    public FilterNull() {
        super();
    }

    @Override
    public Boolean call(Object o) {
        return o == null;
    }
}
