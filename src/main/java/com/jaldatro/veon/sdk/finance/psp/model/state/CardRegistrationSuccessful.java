package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Indicates that card has been successfully registered.
 */
public final class CardRegistrationSuccessful implements TransactionState
{
}
