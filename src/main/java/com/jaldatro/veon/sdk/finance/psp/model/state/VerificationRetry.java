package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Signals that verification has to be retried.
 */
public final class VerificationRetry implements TransactionState
{
}
