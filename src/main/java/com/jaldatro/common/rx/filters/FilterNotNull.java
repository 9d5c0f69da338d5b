package com.jaldatro.common.rx.filters;

import rx.functions.Func1;

public class FilterNotNull implements Func1<Object, Boolean> {

	/**
	 * Shared instance; the filter holds no state.
	 */
	public static FilterNotNull INSTANCE = new FilterNotNull();

	@Deprecated
	public FilterNotNull() {
		super();
	}

	@Override
	public Boolean call(Object o) {
		return o != null;
	}
}
