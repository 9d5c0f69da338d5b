/*
 * Reasons a number fails validation; only MAXIMUM_EXCEEDED triggers the view's error indication.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

enum MsisdnInvalidReason {
    MAXIMUM_EXCEEDED,
    OTHER,
}
