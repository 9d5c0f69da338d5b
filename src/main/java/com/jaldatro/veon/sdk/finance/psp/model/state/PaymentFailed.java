package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Indicates that payment has failed.
 */
public final class PaymentFailed implements TransactionState
{
}
