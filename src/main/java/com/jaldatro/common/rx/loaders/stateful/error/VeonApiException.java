/*
 * A checked exception carrying a parsed API error code, the HTTP status and a non-null message.
 */
package com.jaldatro.common.rx.loaders.stateful.error;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class VeonApiException extends Exception {

    private final VeonApiErrorCode mErrorCode;
    private final int mHttpCode;
    private final String mMessage;

    /**
     * No message is passed to super, so getMessage is overridden below to return mMessage.
     */
    public VeonApiException(@NotNull VeonApiErrorCode errorCode, int httpCode, @NotNull String message) {
        mErrorCode = Preconditions.checkNotNull(errorCode, "errorCode");
        mHttpCode = httpCode;
        mMessage = Preconditions.checkNotNull(message, "message");
    }

    @NotNull
    public VeonApiErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * This is the status from Response.code(), e.g. 409, kept apart from the API error code.
     */
    public int getHttpCode() {
        return mHttpCode;
    }

    @NotNull
    @Override
    public String getMessage() {
        return mMessage;
    }

}
