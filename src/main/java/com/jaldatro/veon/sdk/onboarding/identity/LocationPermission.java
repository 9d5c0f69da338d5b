/*
 * States a location-permission request can end in, including skipped and requested-but-rejected.
 */
package com.jaldatro.veon.sdk.onboarding.identity;

public enum LocationPermission
{
    SKIPPED,
    ALLOWED,
    REJECTED,
    REQUESTED_BUT_REJECTED
}
