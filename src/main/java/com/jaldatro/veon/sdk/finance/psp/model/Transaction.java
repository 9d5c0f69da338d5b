/*
 * A payment request with a required amount and receiver id, a flag for keeping a record, and an
 * optional challenge string. Equality and hashing use the amount, receiver id and flag but not the
 * challenge. Two transactions that differ only in challenge are therefore equal and hash alike.
 */
package com.jaldatro.veon.sdk.finance.psp.model;

import com.jaldatro.veon.sdk.finance.models.MoneyAmount;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public class Transaction {

    private static final int HASH_MULTIPLIER = 31;
    private final MoneyAmount mAmount;

    @NotNull
    private final String mReceiverId;

    @Nullable
    private final String mChallenge;

    private final boolean mKeepRecord;

    /**
     * The keepRecord flag comes before the challenge. The amount and receiver id are null-checked,
     * and the other two are stored as given.
     */
    public Transaction(@NotNull final MoneyAmount value, @NotNull final String receiverId,
                       final boolean keepRecord, @Nullable final String challenge) {
        mAmount = checkNotNull(value, "value");
        mReceiverId = checkNotNull(receiverId, "receiverId");
        mKeepRecord = keepRecord;
        mChallenge = challenge;
    }

    @Nullable
    public String getChallenge() {
        return mChallenge;
    }

    public boolean isKeepRecord() {
        return mKeepRecord;
    }

    @NotNull
    public MoneyAmount getAmount() {
        return mAmount;
    }

    @NotNull
    public String getReceiverId() {
        return mReceiverId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Transaction)) return false;

        final Transaction that = (Transaction) o;

        // A mismatch in the flag ends the comparison before the receiver id and amount checks run.
        if (mKeepRecord != that.mKeepRecord) return false;
        if (mReceiverId != null ? !mReceiverId.equals(that.mReceiverId) : that.mReceiverId != null)
            return false;
        return mAmount != null ? mAmount.equals(that.mAmount) : that.mAmount == null;

    }

    @Override
    public int hashCode() {
        int result = mAmount != null ? mAmount.hashCode() : 0;
        result = HASH_MULTIPLIER * result + (mReceiverId != null ? mReceiverId.hashCode() : 0);
        // After the amount and receiver id fold, the flag adds 1 when true and 0 when false.
        result = HASH_MULTIPLIER * result + (mKeepRecord ? 1 : 0);
        return result;
    }
}
