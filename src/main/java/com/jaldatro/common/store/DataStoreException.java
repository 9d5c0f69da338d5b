/*
 * Checked exception whose message is String.format of a template below with its params;
 * constructing one also logs them through Timber.
 */
package com.jaldatro.common.store;

import com.jaldatro.common.timber.Timber;

public class DataStoreException extends Exception {
    static final String FAILED_TO_CONVERT_TO_STRING = "Error while converting object to string";
    static final String FAILED_TO_STORE = "Error while storing key %s";
    static final String FAILED_TO_CONVERT_TO_OBJECT = "Error while converting string to object";
    static final String FAILED_TO_CLEAR = "Error while clearing key %s";
    static final String KEY_NOT_FOUND = "Alias %s not found";
    static final String STORAGE_FAILED = "Storage failed";
    static final String FAILED_TO_RETRIEVE = "Error while retrieve key %s";
    static final String FAILED_TO_DELETE_KEYSTORE = "Failed to delete keystore %s";

    /**
     * Package-private, so only code in this package can raise it without a cause; fewer params
     * than %s placeholders makes String.format throw instead.
     */
    DataStoreException(String errorMessage, Object... params) {
        super(String.format(errorMessage, params));
        Timber.e(errorMessage, params);
    }

    /**
     * Public variant keeps the cause and passes it to the log as well.
     */
    public DataStoreException(Throwable throwable, String errorMessage, Object... params) {
        super(String.format(errorMessage, params), throwable);
        Timber.e(throwable, errorMessage, params);
    }
}
