/*
 * Result of the version check: no update, optional update, or required update.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

public enum ForceUpdateStatus
{
    NO_NEED_UPDATE,
    SOFT_UPDATE,
    HARD_UPDATE
}
