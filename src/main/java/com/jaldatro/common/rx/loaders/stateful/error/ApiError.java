/*
 * Holds the code and message fields read from an error response body, both required at
 * construction.
 */
package com.jaldatro.common.rx.loaders.stateful.error;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public class ApiError {

    private final String mCode;
    private final String mMessage;

    /**
     * A field missing from the JSON arrives here as null and is passed to the precondition check.
     */
    public ApiError(@NotNull String code, @NotNull String message) {
        mCode = Preconditions.checkNotNull(code, "code");
        mMessage = Preconditions.checkNotNull(message, "message");
    }

    @NotNull
    public String getCode() {
        return mCode;
    }

    @NotNull
    public String getMessage() {
        return mMessage;
    }

}
