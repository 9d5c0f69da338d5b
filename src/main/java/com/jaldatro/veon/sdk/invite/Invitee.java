package com.jaldatro.veon.sdk.invite;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Data Transfer Object POJO class for Invitee object.
 */
public class Invitee
{
    /**
     * Every invitee is serialized with this status; no other value is ever produced.
     */
    private static final String SENT = "sent";

    /**
     * MSISDN of invited person
     */
    @JsonProperty( "msisdn" )
    private final String mMsisdn;

    /**
     * Creates {@link Invitee} object from MSISDN of invited friend.
     *
     * @param msisdn MSISDN of invited friend.
     */
    public Invitee( @NotNull String msisdn )
    {
        // A null MSISDN is rejected at construction, so serialized invitees always carry one.
        mMsisdn = Preconditions.checkNotNull( msisdn );
    }

    /**
     * Status indicator.
     * Constant value {@link Invitee#SENT}
     *
     * @return Status indicator.
     */
    @JsonProperty( "status" )
    public String getStatus()
    {
        return SENT;
    }

    /**
     * MSISDN of invited person
     *
     * @return MSISDN of invited person
     */
    public String getMsisdn()
    {
        return mMsisdn;
    }
}
