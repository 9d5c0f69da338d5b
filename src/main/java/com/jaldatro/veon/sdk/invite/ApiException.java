/*
 * Unchecked exception carrying an HTTP status code and reason, thrown by the invite API calls when
 * a server response is unsuccessful.
 */
package com.jaldatro.veon.sdk.invite;

import org.jetbrains.annotations.NotNull;

class ApiException extends RuntimeException {
    private final int mCode;
    private final String mMessage;

    ApiException(int code, @NotNull String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }


    @Override
    public String getMessage() {
        // Combines code and reason as "code reason", for example 404 and Not Found give "404 Not
        // Found".
        return String.format("%d %s", mCode, mMessage);
    }
}
