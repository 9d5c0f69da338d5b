package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the {@link AutoTopUpStrategy#mId} and {@link AutoTopUpStrategy#mType}.
 * It also defines the {@link AutoTopUpStrategy#getId()} and {@link AutoTopUpStrategy#getType()} methods that return,
 * respectively, the mId and mType attributes.
 *
 * Also it is implemented the constructor that receives the mId and mType parameters.
 */
public abstract class AutoTopUpStrategy {

    /**
     * These are the same "id" and "type" keys that AutoTopUpStrategyDeserializer reads before it
     * picks a subclass.
     */
    private static final String ID = "id";
    private static final String TYPE = "type";

    @JsonProperty(ID)
    private final String mId;
    @JsonProperty(TYPE)
    private final StrategyType mType;

    /**
     * Both values are checked for null here, so every subclass built through super carries an id
     * and a type.
     */
    public AutoTopUpStrategy(@NotNull String id, @NotNull StrategyType type) {
        mId = Preconditions.checkNotNull(id, "id");
        mType = Preconditions.checkNotNull(type, "type");
    }

    /**
     * @return the strategy mId.
     */
    @NotNull
    public String getId() {
        return mId;
    }

    /**
     * @return the strategy mType.
     */
    @NotNull
    public StrategyType getType() {
        return mType;
    }
}
