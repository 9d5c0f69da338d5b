package com.jaldatro.veon.sdk.onboarding.identity;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * The different opcos and their ids.
 */
public enum Opco
{
    /**
     * Fallback value when no id matches.
     */
    UNKNOWN("unknown"),

    /**
     * Wind Tre Italy.
     */
    WIND("wind-tre-it"),

    /**
     * VEON Russia, a.k.a Beeline Ru.
     */
    BEELINE_RUSSIA("beeline-ru"),

    /**
     * VEON Ge, a.k.a Beeline Ge.
     */
    BEELINE_GEORGIA("beeline-ge"),

    /**
     * VEON Kz, a.k.a Beeline Kz.
     */
    BEELINE_KAZAKHSTAN("beeline-kz"),

    /**
     * VEON Uz, a.k.a Beeline Uz.
     */
    BEELINE_UZBEKISTAN("beeline-uz"),

    /**
     * VEON Tj, a.k.a Beeline Tj.
     */
    BEELINE_TAJIKISTAN("beeline-tj"),

    /**
     * VEON Am, a.k.a Beeline Am.
     */
    BEELINE_ARMENIA("beeline-am"),

    /**
     * VEON Kg, a.k.a Beeline Kg.
     */
    BEELLINE_KYRGYZSTAN("beeline-kg"),

    /**
     * VEON Ua, a.k.a Kyivstar Ua.
     */
    KYIVSTAR("kyivstar-ua"),

    /**
     * VEON Pakistan.
     */
    JAZZ("jazz-pk");

    private final String mOpco;

    Opco(@NotNull final String opco)
    {
        mOpco = Preconditions.checkNotNull(opco, "Opco");
    }

    /**
     * Exact, case-sensitive match on the id. A null or unmatched id gives UNKNOWN. Ids must stay
     * unique, because the first match in declaration order wins.
     */
    public static Opco findById(final String id)
    {
        for (Opco opco : Opco.values())
        {
            if (opco.mOpco.equals(id))
            {
                return opco;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns the id string, so findById(x.getValue()) gives back x for every constant.
     */
    public String getValue()
    {
        return mOpco;
    }
}
