/*
 * Holds sixteen optional call values (thirteen Long, two Double and one String), and any of them
 * may be null. They arrive through the sixteen-argument constructor or through the nested Builder,
 * whose setters fill mutable fields that build() hands positionally to that constructor.
 * newBuilder() on an event runs the other way, seeding a Builder with all current values so a few
 * can be changed and a modified copy built while the original stays intact. No value is validated
 * or defaulted.
 */
package com.jaldatro.android.analytics.core.events.voip;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class VoiceCallEvent {

    /**
     * Boxed types let each value be absent; null means it was never supplied, which a primitive
     * long could not tell apart from 0.
     */
    @Nullable
    private final Long mValue;
    @Nullable
    private final Long mSetupSec;
    @Nullable
    private final Long mWaitingAnswerSec;
    @Nullable
    private final String mAppVersion;

    @Nullable
    private final Long mP2PPunchingSec;
    @Nullable
    private final Long mLostMediaSec;
    @Nullable
    private final Long mEndOfCall;
    @Nullable
    private final Long mReconnects;
    @Nullable
    private final Long mOutBitRate;
    @Nullable
    private final Long mInBitRate;
    @Nullable
    private final Double mInPacketLoss;
    @Nullable
    private final Double mOutPacketLoss;
    @Nullable
    private final Long mInJitterMs;
    @Nullable
    private final Long mOutRttMs;
    @Nullable
    private final Long mP2P;
    @Nullable
    private final Long mNetwork;

    /**
     * Thirteen parameters share the type Long, so two swapped arguments still compile and land in
     * the wrong fields. appVersion is seventh here, after endOfCall, not where its field is
     * declared. build() must list its arguments in exactly this order.
     */
    public VoiceCallEvent(@Nullable Long value, @Nullable Long setupSec, @Nullable Long waitingAnswerSec,
                          @Nullable Long p2PPunchingSec, @Nullable Long lostMediaSec,
                          @Nullable Long endOfCall, @Nullable String appVersion, @Nullable Long reconnects,
                          @Nullable Long outBitRate, @Nullable Long inBitRate, @Nullable Double inPacketLoss,
                          @Nullable Double outPacketLoss, @Nullable Long inJitterMs,
                          @Nullable Long outRttMs, @Nullable Long p2P, @Nullable Long network) {
        // Plain assignments with no checks; Long, Double and String are immutable, so an event
        // cannot change once constructed.
        mValue = value;
        mSetupSec = setupSec;
        mWaitingAnswerSec = waitingAnswerSec;
        mP2PPunchingSec = p2PPunchingSec;
        mLostMediaSec = lostMediaSec;
        mEndOfCall = endOfCall;
        mAppVersion = appVersion;
        mReconnects = reconnects;
        mOutBitRate = outBitRate;
        mInBitRate = inBitRate;
        mInPacketLoss = inPacketLoss;
        mOutPacketLoss = outPacketLoss;
        mInJitterMs = inJitterMs;
        mOutRttMs = outRttMs;
        mP2P = p2P;
        mNetwork = network;
    }

    /**
     * Getters return the stored reference, null when absent. Auto-unboxing a null Long into a long
     * throws NullPointerException, so callers need a null test first.
     */
    @Nullable
    public Long getValue() {
        return mValue;
    }

    @Nullable
    public Long getSetupSec() {
        return mSetupSec;
    }

    @Nullable
    public Long getWaitingAnswerSec() {
        return mWaitingAnswerSec;
    }

    @Nullable
    public Long getP2PPunchingSec() {
        return mP2PPunchingSec;
    }

    @Nullable
    public Long getLostMediaSec() {
        return mLostMediaSec;
    }

    @Nullable
    public Long getEndOfCall() {
        return mEndOfCall;
    }

    @Nullable
    public String getAppVersion() {
        return mAppVersion;
    }

    @Nullable
    public Long getReconnects() {
        return mReconnects;
    }

    @Nullable
    public Long getOutBitRate() {
        return mOutBitRate;
    }

    @Nullable
    public Long getInBitRate() {
        return mInBitRate;
    }

    @Nullable
    public Double getInPacketLoss() {
        return mInPacketLoss;
    }

    @Nullable
    public Double getOutPacketLoss() {
        return mOutPacketLoss;
    }

    @Nullable
    public Long getInJitterMs() {
        return mInJitterMs;
    }

    @Nullable
    public Long getOutRttMs() {
        return mOutRttMs;
    }

    @Nullable
    public Long getP2P() {
        return mP2P;
    }

    @Nullable
    public Long getNetwork() {
        return mNetwork;
    }

    /**
     * Copies all sixteen fields into a new Builder by writing its private fields directly, which
     * the enclosing class may do. Any new field must be copied here too, or rebuilt events lose
     * it. E.g. event.newBuilder().withReconnects(2L).build() returns a new event that differs only
     * in reconnects.
     */
    @NonNull
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mValue = mValue;
        builder.mSetupSec = mSetupSec;
        builder.mWaitingAnswerSec = mWaitingAnswerSec;
        builder.mP2PPunchingSec = mP2PPunchingSec;
        builder.mLostMediaSec = mLostMediaSec;
        builder.mEndOfCall = mEndOfCall;
        builder.mAppVersion = mAppVersion;
        builder.mReconnects = mReconnects;
        builder.mOutBitRate = mOutBitRate;
        builder.mInBitRate = mInBitRate;
        builder.mInPacketLoss = mInPacketLoss;
        builder.mOutPacketLoss = mOutPacketLoss;
        builder.mInJitterMs = mInJitterMs;
        builder.mOutRttMs = mOutRttMs;
        builder.mP2P = mP2P;
        builder.mNetwork = mNetwork;
        return builder;
    }

    /**
     * Mutable and unsynchronized; filling one instance from several threads at once needs outside
     * locking.
     */
    public static final class Builder {
        @Nullable
        private Long mValue;
        @Nullable
        private Long mSetupSec;
        @Nullable
        private Long mWaitingAnswerSec;
        @Nullable
        private String mAppVersion;
        @Nullable
        private Long mP2PPunchingSec;
        @Nullable
        private Long mLostMediaSec;
        @Nullable
        private Long mEndOfCall;
        @Nullable
        private Long mReconnects;
        @Nullable
        private Long mOutBitRate;
        @Nullable
        private Long mInBitRate;
        @Nullable
        private Double mInPacketLoss;
        @Nullable
        private Double mOutPacketLoss;
        @Nullable
        private Long mInJitterMs;
        @Nullable
        private Long mOutRttMs;
        @Nullable
        private Long mP2P;
        @Nullable
        private Long mNetwork;

        /**
         * Private, so builders come only from the static newBuilder() or from
         * VoiceCallEvent.newBuilder().
         */
        private Builder() {
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        @NonNull
        public Builder withValue(@Nullable Long Value) {
            mValue = Value;
            return this;
        }

        @NonNull
        public Builder withSetupSec(@Nullable Long SetupSec) {
            mSetupSec = SetupSec;
            return this;
        }

        @NonNull
        public Builder withWaitingAnswerSec(@Nullable Long WaitingAnswerSec) {
            mWaitingAnswerSec = WaitingAnswerSec;
            return this;
        }

        @NonNull
        public Builder withP2PPunchingSec(@Nullable Long P2PPunchingSec) {
            mP2PPunchingSec = P2PPunchingSec;
            return this;
        }

        @NonNull
        public Builder withLostMediaSec(@Nullable Long LostMediaSec) {
            mLostMediaSec = LostMediaSec;
            return this;
        }

        @NonNull
        public Builder withEndOfCall(@Nullable Long EndOfCall) {
            mEndOfCall = EndOfCall;
            return this;
        }

        @NonNull
        public Builder withAppVersion(@Nullable String AppVersion) {
            mAppVersion = AppVersion;
            return this;
        }

        @NonNull
        public Builder withReconnects(@Nullable Long Reconnects) {
            mReconnects = Reconnects;
            return this;
        }

        @NonNull
        public Builder withOutBitRate(@Nullable Long OutBitRate) {
            mOutBitRate = OutBitRate;
            return this;
        }

        @NonNull
        public Builder withInBitRate(@Nullable Long InBitRate) {
            mInBitRate = InBitRate;
            return this;
        }

        @NonNull
        public Builder withInPacketLoss(@Nullable Double InPacketLoss) {
            mInPacketLoss = InPacketLoss;
            return this;
        }

        @NonNull
        public Builder withOutPacketLoss(@Nullable Double OutPacketLoss) {
            mOutPacketLoss = OutPacketLoss;
            return this;
        }

        @NonNull
        public Builder withInJitterMs(@Nullable Long InJitterMs) {
            mInJitterMs = InJitterMs;
            return this;
        }

        @NonNull
        public Builder withOutRttMs(@Nullable Long OutRttMs) {
            mOutRttMs = OutRttMs;
            return this;
        }

        @NonNull
        public Builder withP2P(@Nullable Long P2P) {
            mP2P = P2P;
            return this;
        }

        @NonNull
        public Builder withNetwork(@Nullable Long Network) {
            mNetwork = Network;
            return this;
        }

        /**
         * Passes the current values to a new event. The builder keeps them, so build() can run
         * again, and events already built are not affected by later setter calls.
         */
        @NonNull
        public VoiceCallEvent build() {
            // Argument order follows the constructor, with mAppVersion after mEndOfCall, not the
            // field declaration order.
            return new VoiceCallEvent(mValue, mSetupSec, mWaitingAnswerSec, mP2PPunchingSec, mLostMediaSec,
                    mEndOfCall, mAppVersion, mReconnects, mOutBitRate, mInBitRate,
                    mInPacketLoss, mOutPacketLoss, mInJitterMs, mOutRttMs, mP2P, mNetwork);
        }
    }
}
