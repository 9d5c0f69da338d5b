package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Verification step is not expected.
 */
public final class SilentConfirmation implements TransactionState
{
}
