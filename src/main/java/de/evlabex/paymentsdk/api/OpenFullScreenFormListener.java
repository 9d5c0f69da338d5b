/*
 * Single-method callback signalling that a full-screen form has been opened.
 */
package de.evlabex.paymentsdk.api;

public interface OpenFullScreenFormListener {

    void onFullScreenFormOpened();
}
