/*
 * A Func1 predicate that is true only for a non-null empty list; a null list yields false. Callers
 * share one raw singleton through instance().
 */
package com.jaldatro.common.rx.filters;

import java.util.List;

import rx.functions.Func1;

public class FilterEmptyList<T> implements Func1<List<T>, Boolean> {

	private static FilterEmptyList INSTANCE = new FilterEmptyList();

	public static <T> FilterEmptyList<T> instance() {
		return INSTANCE;
	}

	@Deprecated
	public FilterEmptyList() {
		super();
	}

	@Override
	public Boolean call(List<T> list) {
		return list != null && list.isEmpty();
	}
}
