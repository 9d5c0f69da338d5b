/*
 * Stages the card entry moves through, written and shown by the presenter.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

enum CardEntryUiStages {
    EMPTY,
    INPUT_CREDIT_CARD,
    INPUT_EXTRA_FIELDS,
    COMPLETE
}
