/*
 * Immutable transaction state that carries only the identifier of a completed transaction; it
 * defines no equals or hashCode, so two instances compare by identity.
 */
package com.jaldatro.veon.sdk.finance.psp.model.state;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates that transaction has succeeded without any further action.
 */
public final class CompleteTransaction implements TransactionState
{
    private final CharSequence mId;

    public CompleteTransaction(@NotNull CharSequence id)
    {
        mId = Preconditions.checkNotNull(id, "id");
    }

    public CharSequence getId()
    {
        return mId;
    }
}
