/*
 * Lets a component respond to a back key press with a boolean result.
 */
package com.solrevik.button.utils;

public interface BackKeyCallback {
    boolean onBackPressed();
}
