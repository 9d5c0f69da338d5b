package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Indicates that card registration has failed.
 */
public final class CardRegistrationFailed implements TransactionState
{
}
