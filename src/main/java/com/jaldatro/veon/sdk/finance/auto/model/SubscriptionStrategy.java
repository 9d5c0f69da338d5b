/*
 * Builds a SUBSCRIPTIONS strategy from its JSON node. newInstance reads the subscriptions array
 * and turns each element into an AutoTopUpSubscription. It then passes the resulting list, with
 * the id and type, to the private constructor.
 */
package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * It defines {@link SubscriptionStrategy#mSubscriptions} and its respective get method.
 * Also it is implemented the static method that returns a SUBSCRIPTION Strategy instance (new instance method).
 */
public final class SubscriptionStrategy extends AutoTopUpStrategy {

    private static final String SUBSCRIPTIONS = "subscriptions";

    @JsonProperty(SUBSCRIPTIONS)
    private final List<AutoTopUpSubscription> mSubscriptions;

    private SubscriptionStrategy(@NotNull String id, @NotNull StrategyType type, @NotNull List<AutoTopUpSubscription> subscriptions) {
        super(id, type);
        mSubscriptions = Preconditions.checkNotNull(subscriptions, "subscriptions");
    }

    public static SubscriptionStrategy newInstance(String id, StrategyType strategyType, JsonNode strategyNode) {

        List<AutoTopUpSubscription> subscriptions = new ArrayList<>();
        // The subscriptions key must be present, and its value must be a JSON array, or the cast
        // throws ClassCastException. An empty array yields an empty list.
        ArrayNode subscriptionsNode = (ArrayNode) Preconditions.checkNotNull(strategyNode.get(SUBSCRIPTIONS),
                "strategyNode.get(SUBSCRIPTIONS)");

        if (subscriptionsNode != null) {
            // Elements keep their array order. Each must carry id, name and renewalDate, which
            // AutoTopUpSubscription.newInstance checks.
            for (JsonNode subJsonNode : subscriptionsNode) {
                subscriptions.add(AutoTopUpSubscription.newInstance(subJsonNode));
            }
        }

        return new SubscriptionStrategy(id, strategyType, subscriptions);
    }

    /**
     * @return a list of the Strategy subscriptions.
     */
    @NotNull
    public List<AutoTopUpSubscription> getSubscriptions() {
        return mSubscriptions;
    }
}
