/*
 * Turns a JSON strategy object into the matching AutoTopUpStrategy subclass. It reads id and type
 * first, then hands the whole node to that subclass's newInstance factory, which reads its own
 * extra fields. It returns null instead of throwing when id or type is absent or empty, or when
 * the type is not recognised.
 */
package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;

import java.io.IOException;

public class AutoTopUpStrategyDeserializer extends JsonDeserializer<AutoTopUpStrategy> {

    private static final String ID = "id";
    private static final String TYPE = "type";

    @Override
    public AutoTopUpStrategy deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        AutoTopUpStrategy strategy = null;
        ObjectCodec codec = p.getCodec();

        JsonNode node = codec.readTree(p);
        String id = null;
        String type = null;

        if (node != null && node.get(ID) != null) {
            id = node.get(ID).asText();
        }

        if (node != null && node.get(TYPE) != null) {
            type = node.get(TYPE).asText();
        }

        // Both values must be present. Type matching is case-insensitive, so "recurring" becomes
        // RECURRING and goes to RecurringStrategy, while "weekly" maps to UNKNOWN.
        if (!Strings.isEmpty(id) && !Strings.isEmpty(type)) {
            StrategyType strategyType = StrategyType.fromValue(type);

            switch (strategyType) {
                case THRESHOLD:
                    strategy = ThresholdStrategy.newInstance(id, strategyType, node);
                    break;

                case RECURRING:
                    strategy = RecurringStrategy.newInstance(id, strategyType, node);
                    break;

                case SUBSCRIPTIONS:
                    strategy = SubscriptionStrategy.newInstance(id, strategyType, node);
                    break;

                // UNKNOWN lands here: the error is logged and null is returned.
                default:
                    Timber.e("Cannot deserialize the strategyType: %s", strategyType);
            }
        }

        return strategy;
    }
}
