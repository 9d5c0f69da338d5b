/*
 * Supplies a same-type Observable transformer for use with compose.
 */
package com.jaldatro.common.rx.schedulers;

import rx.Observable;

public interface ComposedScheduler {
    <T> Observable.Transformer<T, T> apply();
}
