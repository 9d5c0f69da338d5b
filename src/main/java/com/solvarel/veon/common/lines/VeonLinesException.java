/*
 * Checked exception for line loading failures; LinesRepository wraps GENERAL_EXCEPTION in a
 * FetchingError when a load returns null or an empty list.
 */
package com.solvarel.veon.common.lines;

public final class VeonLinesException extends Exception {

    public final static String ACCOUNT_UNASSOCIATED = "Account is not associated";
    public final static String GENERAL_EXCEPTION = "Failed to load lines";

    public VeonLinesException(String message) {
        super(message);
    }

    public VeonLinesException(String message, Throwable cause) {
        super(message, cause);
    }
}
