/*
 * Immutable record of a call rating, stored as a primitive int, and twelve optional values: nine
 * Long, two Double and one String. It is built either through the thirteen-argument constructor or
 * through the nested Builder, whose build() passes its fields to that constructor in order.
 * newBuilder() on an event seeds a Builder with every current value so a changed copy can be
 * built. Apart from the rating, any value may be null, and none is validated.
 */
package com.jaldatro.android.analytics.core.events.voip;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class VoiceCallFeedbackEvent {
    /**
     * The one primitive field, so it is never null; the code imposes no range, and any int,
     * negative included, is kept.
     */
    private final int mCallRating;

    @Nullable
    private final Long mValue;
    @Nullable
    private final Long mCallEndOfCall;
    @Nullable
    private final Long mSetupSec;
    @Nullable
    private final Long mReconnects;
    @Nullable
    private final Long mOutBitRate;
    @Nullable
    private final Long mInBitRate;
    @Nullable
    private final Long mInJitterMs;
    @Nullable
    private final Long mOutRttMs;
    @Nullable
    private final Long mP2P;
    @Nullable
    private final String mAppVersion;
    @Nullable
    private final Double mInPacketLoss;
    @Nullable
    private final Double mOutPacketLoss;

    /**
     * Positional parameters, nine of them Long, so the order here must match the build() call
     * exactly. callRating comes first, and appVersion sits between p2P and inPacketLoss.
     */
    public VoiceCallFeedbackEvent(int callRating, @Nullable Long value,
                                  @Nullable Long callEndOfCall, @Nullable Long setupSec, @Nullable Long reconnects,
                                  @Nullable Long outBitRate, @Nullable Long inBitRate, @Nullable Long inJitterMs,
                                  @Nullable Long outRttMs, @Nullable Long p2P, @Nullable String appVersion, @Nullable Double inPacketLoss,
                                  @Nullable Double outPacketLoss) {
        mCallRating = callRating;

        mValue = value;
        mCallEndOfCall = callEndOfCall;
        mSetupSec = setupSec;
        mReconnects = reconnects;
        mOutBitRate = outBitRate;
        mInBitRate = inBitRate;
        mInJitterMs = inJitterMs;
        mOutRttMs = outRttMs;
        mP2P = p2P;
        mAppVersion = appVersion;
        mInPacketLoss = inPacketLoss;
        mOutPacketLoss = outPacketLoss;
    }

    /**
     * Returns the int as stored; an event built through the Builder without withCallRating reports
     * 0.
     */
    public int getCallRating() {
        return mCallRating;
    }

    /**
     * Nullable getters return the reference unchanged; unboxing a null result into a primitive
     * throws NullPointerException.
     */
    @Nullable
    public Long getValue() {
        return mValue;
    }

    @Nullable
    public Long getCallEndOfCall() {
        return mCallEndOfCall;
    }

    @Nullable
    public Long getSetupSec() {
        return mSetupSec;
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
    public String getAppVersion() {
        return mAppVersion;
    }

    @Nullable
    public Double getInPacketLoss() {
        return mInPacketLoss;
    }

    @Nullable
    public Double getOutPacketLoss() {
        return mOutPacketLoss;
    }

    @NonNull
    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.mCallRating = mCallRating;
        builder.mValue = mValue;
        builder.mCallEndOfCall = mCallEndOfCall;
        builder.mSetupSec = mSetupSec;
        builder.mReconnects = mReconnects;
        builder.mOutBitRate = mOutBitRate;
        builder.mInBitRate = mInBitRate;
        builder.mInJitterMs = mInJitterMs;
        builder.mOutRttMs = mOutRttMs;
        builder.mP2P = mP2P;
        builder.mAppVersion = mAppVersion;
        builder.mInPacketLoss = mInPacketLoss;
        builder.mOutPacketLoss = mOutPacketLoss;
        return builder;
    }

    public static final class Builder {
        /**
         * Unlike the other builder fields, this one starts at 0 rather than null. build() without
         * withCallRating therefore yields a rating of 0, which cannot be told apart from an
         * explicit 0.
         */
        private int mCallRating;
        @Nullable
        private Long mValue;
        @Nullable
        private Long mCallEndOfCall;
        @Nullable
        private Long mSetupSec;
        @Nullable
        private Long mReconnects;
        @Nullable
        private Long mOutBitRate;
        @Nullable
        private Long mInBitRate;
        @Nullable
        private Long mInJitterMs;
        @Nullable
        private Long mOutRttMs;
        @Nullable
        private Long mP2P;
        @Nullable
        private String mAppVersion;
        @Nullable
        private Double mInPacketLoss;
        @Nullable
        private Double mOutPacketLoss;

        /**
         * Private: builders come from the static newBuilder(), which starts empty, or from
         * VoiceCallFeedbackEvent.newBuilder(), which starts as a copy.
         */
        private Builder() {
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        @NonNull
        public Builder withCallRating(int CallRating) {
            mCallRating = CallRating;
            return this;
        }

        @NonNull
        public Builder withValue(@Nullable Long Value) {
            mValue = Value;
            return this;
        }

        @NonNull
        public Builder withCallEndOfCall(@Nullable Long CallEndOfCall) {
            mCallEndOfCall = CallEndOfCall;
            return this;
        }

        @NonNull
        public Builder withSetupSec(@Nullable Long SetupSec) {
            mSetupSec = SetupSec;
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
        public Builder withAppVersion(@Nullable String AppVersion) {
            mAppVersion = AppVersion;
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
        public VoiceCallFeedbackEvent build() {
            return new VoiceCallFeedbackEvent(mCallRating, mValue, mCallEndOfCall,
                    mSetupSec, mReconnects, mOutBitRate, mInBitRate, mInJitterMs,
                    mOutRttMs, mP2P, mAppVersion, mInPacketLoss, mOutPacketLoss);
        }
    }
}
