/*
 * Answers whether the number should be detected through header enrichment right now.
 */
package com.jaldatro.veon.sdk.onboarding.splash;

public interface HeaderEnrichmentAvailability {

    boolean shouldDetectMsisdnWithHeaderEnrichment();
}
