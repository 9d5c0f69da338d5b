package com.jaldatro.veon.sdk.finance.cardentry.views;

/**
 * Describes possible faces of debit cards (and credit cards, by the way).
 */
public enum CardFace {
    // Back side of the card
    BACK,
    // Front side of the card
    FRONT
}
