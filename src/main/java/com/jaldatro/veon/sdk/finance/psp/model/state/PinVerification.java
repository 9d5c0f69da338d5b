package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * Indicates that pin code verification should be performed.
 */
public class PinVerification implements TransactionState
{
}
