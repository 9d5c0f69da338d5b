/*
 * Lists the user classifications that the splash-flow evaluation produces and reports to
 * analytics.
 */
package com.jaldatro.veon.sdk.onboarding.splash.states;

public enum UserState {
    UNKNOWN, NEW_OPCO, ACTIVE, RETURNING, LOGGED_OUT
}
