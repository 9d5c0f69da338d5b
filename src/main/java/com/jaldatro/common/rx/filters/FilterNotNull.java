/*
 * A Func1 predicate that passes any non-null value, with a shared instance typed for Object.
 */
package com.jaldatro.common.rx.filters;

import rx.functions.Func1;

public class FilterNotNull<T> implements Func1<T, Boolean> {

	public static FilterNotNull<Object> INSTANCE = new FilterNotNull<>();

	@Deprecated
	public FilterNotNull() {
		super();
	}

	@Override
	public Boolean call(T o) {
		return o != null;
	}
}
