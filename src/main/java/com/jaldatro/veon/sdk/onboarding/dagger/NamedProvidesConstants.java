/*
 * Holds the string keys used with @Named to tell injected onboarding values apart; the private
 * constructor blocks instances.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

public final class NamedProvidesConstants {

    public static final String SCHEDULER_IO = "onboarding.scheduler_io";
    public static final String ASSOCIATION_STATUS_DELAY_MILLISECONDS = "onboarding.association_delay";
    public static final String APP_VERSION = "onboarding.app_version";

    // prevent instantiation
    private NamedProvidesConstants() {
    }
}
