/*
 * Maps the "status" strings in the JSON to the two strategy kinds.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.strategy;

enum StrategyType
{
    NEW_SUBSCRIBER("WithoutAccount"),
    EXISTING_SUBSCRIBER("WithAccount");

    private final String mType;

    StrategyType(String type)
    {
        mType = type;
    }

    /**
     * Matching ignores case, so "withaccount" gives EXISTING_SUBSCRIBER. Null or unmatched text
     * falls back to NEW_SUBSCRIBER.
     */
    static StrategyType fromValue(String text)
    {
        if (text != null)
        {
            for (StrategyType strategyType : StrategyType.values())
            {
                if (strategyType.mType.equalsIgnoreCase(text))
                {
                    return strategyType;
                }
            }
        }
        return NEW_SUBSCRIBER;
    }
}
