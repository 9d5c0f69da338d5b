package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.period.Period;

import org.jetbrains.annotations.NotNull;

/**
 * It defines {@link RecurringStrategy#mRecurrence} and its respective get method.
 * Also it is implemented the static method that returns a RECURRING Strategy instance (new instance method).
 */
public final class RecurringStrategy extends AutoTopUpStrategy {
    private static final String RECURRENCE = "recurrence";

    /**
     * Stored as text and parsed by Period.parse on every getPeriod call, never when the strategy
     * is built. The result is not cached.
     */
    @JsonProperty(RECURRENCE)
    private final String mRecurrence;

    private RecurringStrategy(@NotNull String id, @NotNull StrategyType type, @NotNull String recurrence) {
        super(id, type);
        mRecurrence = recurrence;
    }

    /**
     * The node must contain "recurrence". Its text is taken as-is, with no format check here.
     */
    public static RecurringStrategy newInstance(@NotNull String id, @NotNull StrategyType strategyType,
                                                @NotNull JsonNode strategyNode) {
        Preconditions.checkNotNull(id, "id");
        Preconditions.checkNotNull(strategyType, "strategyType");
        Preconditions.checkNotNull(strategyNode, "strategyNode");

        String recurrence = Preconditions.checkNotNull(strategyNode.get(RECURRENCE), "strategyNode.get(RECURRENCE)")
                .asText();
        return new RecurringStrategy(id, strategyType, recurrence);
    }

    /**
     * @return the Strategy recurrence period.
     */
    @NotNull
    public Period getPeriod() {
        return Period.parse(mRecurrence);
    }
}
