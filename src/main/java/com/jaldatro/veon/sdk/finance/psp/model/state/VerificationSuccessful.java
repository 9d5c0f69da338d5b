package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Indicates that the verification has succeeded.
 */
public final class VerificationSuccessful implements TransactionState
{
}
