/*
 * Turns a JSON object into a Strategy subtype. The subtype is chosen from the "status" field, and
 * the "state" field is passed to it.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.strategy;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public final class StrategyDeserializer extends JsonDeserializer<Strategy>
{
    private static final long serialVersionUID = -8452790768694773772L;
    private static final String STATE = "state";
    private static final String STATUS = "status";

    @Override
    public Strategy deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException
    {
        ObjectCodec oc = jsonParser.getCodec();
        JsonNode node = oc.readTree(jsonParser);
        // path returns a missing node rather than null, and that node's asText gives an empty
        // string, so an absent field still yields a non-null state.
        final String state = node.path(STATE).asText();
        final String status = node.path(STATUS).asText();
        // fromValue never returns null and maps an unknown or missing status to NEW_SUBSCRIBER.
        // The default branch therefore only throws if StrategyType gains a constant without a case
        // here.
        final StrategyType strategyType = StrategyType.fromValue(status);
        Strategy strategy;
        switch (strategyType)
        {
            case NEW_SUBSCRIBER:
                strategy = new NewSubscriber(state);
                break;
            case EXISTING_SUBSCRIBER:
                strategy = new ExistingSubscriber(state);
                break;
            default:
                throw new IllegalStateException("Unknown Strategy");
        }
        return strategy;
    }
}
