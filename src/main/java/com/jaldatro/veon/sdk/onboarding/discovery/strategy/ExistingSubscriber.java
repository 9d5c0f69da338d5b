/*
 * Strategy subtype created for the EXISTING_SUBSCRIBER type; it adds nothing beyond the state.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.strategy;

public final class ExistingSubscriber extends Strategy
{
    public ExistingSubscriber(String state)
    {
        super(state);
    }
}
