/*
 * Gender constants that Analytics.setUserGender rejects when null and forwards to each registered
 * kit.
 */
package com.jaldatro.android.analytics.core;

public enum Gender {
    FEMALE, MALE, UNKNOWN
}
