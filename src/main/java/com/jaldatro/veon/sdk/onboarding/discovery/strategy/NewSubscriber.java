/*
 * Strategy subtype created for NEW_SUBSCRIBER, which is also the type chosen when the status is
 * unknown.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.strategy;

public final class NewSubscriber extends Strategy
{
    public NewSubscriber(String state)
    {
        super(state);
    }
}
