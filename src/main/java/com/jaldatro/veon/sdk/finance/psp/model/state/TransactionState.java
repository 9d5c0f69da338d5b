package com.jaldatro.veon.sdk.finance.psp.model.state;

/**
 * {@link TransactionState} is a base state for all possible transaction states.
 */
public interface TransactionState
{
}
