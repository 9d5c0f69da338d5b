/*
 * Failure state wrapping either an API exception or any error the source raised.
 */
package com.jaldatro.common.rx.loaders.stateful.states;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class FetchingError implements State {

    @NotNull
    private final Throwable mError;

    public FetchingError(@NotNull Throwable error) {
        mError = Preconditions.checkNotNull(error, "error");
    }

    @NotNull
    public Throwable getError() {
        return mError;
    }

}
