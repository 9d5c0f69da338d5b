/*
 * Success state carrying a response body, which may be null.
 */
package com.jaldatro.common.rx.loaders.stateful.states;

import org.jetbrains.annotations.Nullable;

public final class FetchingCompleted<T> implements State {

    @Nullable
    private final T mContent;

    public FetchingCompleted(@Nullable T content) {
        mContent = content;
    }

    @Nullable
    public T getContent() {
        return mContent;
    }

}
