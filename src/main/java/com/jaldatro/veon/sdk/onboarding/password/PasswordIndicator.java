/*
 * Outcomes of password checking: an invalid length, or weak, medium or strong strength.
 */
package com.jaldatro.veon.sdk.onboarding.password;

public enum PasswordIndicator
{
    LENGTH_INVALID, STRENGTH_WEAK, STRENGTH_MEDIUM, STRENGTH_STRONG
}
