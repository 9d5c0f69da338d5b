/*
 * Lists the error codes an API error body can name, each paired with its wire string.
 */
package com.jaldatro.common.rx.loaders.stateful.error;

import com.jaldatro.common.base.Strings;

public enum VeonApiErrorCode {

    OPCO_ERROR ("opcoError"),
    ASSOCIATION_NOT_FOUND_ERROR("association_not_found"),
    CODE_VERIFICATION_ERROR("code_verification_error"),
    OPERATION_PENDING("operation_pending"),
    RETRY_WITH("retry_with"),
    UNKNOWN ("unknown");

    private final String mType;

    VeonApiErrorCode(String type) {
        mType = type;
    }

    /**
     * The match ignores case, so "RETRY_WITH" gives RETRY_WITH. Empty or unmatched values such as
     * "foo" give UNKNOWN.
     */
    public static VeonApiErrorCode fromValue(String value) {
        VeonApiErrorCode result = UNKNOWN;
        if (!Strings.isEmpty(value)) {
            for (VeonApiErrorCode errorCode : VeonApiErrorCode.values()) {
                if (errorCode.mType.equalsIgnoreCase(value)) {
                    result = errorCode;
                    break;
                }
            }
        }
        return result;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        // This returns the wire string, e.g. "opcoError", not the constant name.
        return mType;
    }

}
