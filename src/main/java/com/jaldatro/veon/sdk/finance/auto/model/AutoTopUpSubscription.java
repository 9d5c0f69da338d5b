package com.jaldatro.veon.sdk.finance.auto.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the {@link AutoTopUpSubscription#mId}, {@link AutoTopUpSubscription#mName} and
 * {@link AutoTopUpSubscription#mRenewalDate}.
 * It also defines the {@link AutoTopUpSubscription#getId()}, {@link AutoTopUpSubscription#getName()} and
 * {@link AutoTopUpSubscription#getRenewalDate()} methods that return,
 * respectively, the mId, mName and mRenewalDate attributes.
 *
 * Also it is implemented the newInstance method that receives JsonNode parameter.
 */
public final class AutoTopUpSubscription {

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String RENEWAL_DATE = "renewalDate";

    @JsonProperty(ID)
    private final String mId;
    @JsonProperty(NAME)
    private final String mName;
    /**
     * renewalDate is kept as the raw JSON text and is not parsed into a date.
     */
    @JsonProperty(RENEWAL_DATE)
    private final String mRenewalDate;

    private AutoTopUpSubscription(@NotNull String id, @NotNull String name, @NotNull String renewalDate) {
        mId = id;
        mName = name;
        mRenewalDate = renewalDate;
    }

    /**
     * The id, name and renewalDate keys must all be present, or checkNotNull rejects the node. A
     * key present with JSON null still passes, because get returns a NullNode, and asText then
     * gives the text "null".
     */
    public static AutoTopUpSubscription newInstance(@NotNull JsonNode jsonNode) {
        Preconditions.checkNotNull(jsonNode, "jsonNode");
        Preconditions.checkNotNull(jsonNode.get(ID), "id");
        Preconditions.checkNotNull(jsonNode.get(NAME), "name");
        Preconditions.checkNotNull(jsonNode.get(RENEWAL_DATE), "renewalDate");

        return new AutoTopUpSubscription(jsonNode.get(ID).asText(),
                jsonNode.get(NAME).asText(),
                jsonNode.get(RENEWAL_DATE).asText());
    }

    /**
     * @return the Subscription id.
     */
    @NotNull
    public String getId() {
        return mId;
    }

    /**
     * @return the Subscription name.
     */
    @NotNull
    public String getName() {
        return mName;
    }

    /**
     * @return the Subscription renewal date.
     */
    @NotNull
    public String getRenewalDate() {
        return mRenewalDate;
    }

}
