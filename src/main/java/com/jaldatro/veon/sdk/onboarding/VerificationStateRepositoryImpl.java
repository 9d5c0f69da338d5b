/*
 * Tracks whether a verification code has been sent, caching the flag in memory and persisting it
 * in DataPersistence under a single key; the constructor loads it once and setCodeSent writes
 * through.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class VerificationStateRepositoryImpl implements VerificationStateRepository {

    private static final String KEY_CODE_SENT = "onboarding_code_sent";

    private final DataPersistence mDataPersistence;

    private boolean mCodeSent;

    @Inject
    public VerificationStateRepositoryImpl(@NotNull DataPersistence dataPersistence) {
        mDataPersistence = Preconditions.checkNotNull(dataPersistence, "dataPersistence");
        mCodeSent = mDataPersistence.getBoolean(KEY_CODE_SENT);
    }

    @Override
    public boolean isCodeSent() {
        return mCodeSent;
    }

    @Override
    public void setCodeSent(boolean codeSent) {
        // Both memory and storage are updated on each call, even when the value is unchanged.
        this.mCodeSent = codeSent;
        mDataPersistence.set(KEY_CODE_SENT, codeSent);
    }
}
