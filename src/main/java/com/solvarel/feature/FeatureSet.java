/*
 * Maps an Opco value to an immutable set of ten boolean feature flags. The static from method
 * starts a Builder, whose constructor sets onboarding email required and free-form amount entry to
 * true and leaves the other eight flags false. The switch then overrides some flags per case, and
 * build copies all ten into a FeatureSet. Constants that reach default keep the Builder defaults
 * unchanged. Builder's constructor is private, so FeatureSet instances come only from from.
 */
package com.solvarel.feature;

import com.jaldatro.veon.sdk.onboarding.identity.Opco;

public final class FeatureSet {


    /**
     * Applies the overrides of the matching case on top of the Builder defaults. For example, a
     * constant falling into default yields email required and free-form entry true, with every
     * other flag false. A null opco makes the switch throw NullPointerException.
     */
    public static FeatureSet from(Opco opco) {
        final Builder builder = new Builder();
        switch (opco) {
            case BEELINE_GEORGIA:
                builder.withSeamlessAssociation(true)
                        .withSaveCreditCardAfterPaymentEnabled(true);
                break;

            // This case turns free-form entry off and turns on seven other flags, including both
            // the card-save option and its pre-checked state, so the card-save option starts
            // checked only for this case.
            case WIND:
                builder.withServiceDetailsEnabled(true)
                        .withFreeFormAmountEntryEnabled(false)
                        .withSaveCreditCardAfterPaymentEnabled(true)
                        .withSaveCreditCardAfterPaymentChecked(true)
                        .withSingleTopUpLinkEnabled(true)
                        .withPayPalEnabled(true)
                        .withSetLastPaymentMeanAsDefaultEnabled(true)
                        .withTopUpHistoryEnabled(true);
                break;

            // Besides seamless association and card saving, this case clears both Builder
            // defaults, so email is not required and free-form amount entry is off.
            case JAZZ:
                builder.withSeamlessAssociation(true)
                        .withOnboardingEmailRequired(false)
                        .withFreeFormAmountEntryEnabled(false)
                        .withSaveCreditCardAfterPaymentEnabled(true);
                break;

            case KYIVSTAR:
                builder.withSaveCreditCardAfterPaymentEnabled(true);
                break;

            // Only the email requirement is cleared here; free-form entry keeps its true default.
            case BEELINE_RUSSIA:
                builder.withSaveCreditCardAfterPaymentEnabled(true)
                        .withOnboardingEmailRequired(false)
                        .withSingleTopUpLinkEnabled(true);
                break;

            default:
                break;
        }
        return builder.build();
    }

    /**
     * Flags are final and set once in the constructor, so a FeatureSet never changes after build.
     */
    private final boolean mIsOnboardingEmailRequired;
    private final boolean mIsServiceDetailsEnabled;
    private final boolean mIsFreeFormAmountEntryEnabled;
    private final boolean mIsSaveCreditCardAfterPaymentEnabled;
    private final boolean mIsSaveCreditCardAfterPaymentChecked;
    private final boolean mIsSingleTopUpLinkEnabled;
    private final boolean mIsTopUpHistoryEnabled;
    private final boolean mIsPayPalEnabled;
    private final boolean mSetLastPaymentMeanAsDefaultEnabled;
    private final boolean mIsSeamlessAssociationEnabled;

    /**
     * Arguments are positional booleans; their order must match the build call exactly, since a
     * swap would silently exchange two flags.
     */
    private FeatureSet(boolean isOnboardingEmailRequired, boolean isServiceDetailsEnabled,
                       boolean isFreeFormAmountEntryEnabled, boolean isSaveCreditCardAfterPaymentEnabled,
                       boolean isSaveCreditCardAfterPaymentChecked, boolean isSingleTopUpLinkEnabled,
                       boolean isTopUpHistoryEnabled, boolean isPayPalEnabled,
                       boolean isSetLastPaymentMeanAsDefaultEnabled, boolean isSeamlessAssociationEnabled) {
        mIsOnboardingEmailRequired = isOnboardingEmailRequired;
        mIsServiceDetailsEnabled = isServiceDetailsEnabled;
        mIsFreeFormAmountEntryEnabled = isFreeFormAmountEntryEnabled;
        mIsSaveCreditCardAfterPaymentEnabled = isSaveCreditCardAfterPaymentEnabled;
        mIsSaveCreditCardAfterPaymentChecked = isSaveCreditCardAfterPaymentChecked;
        mIsSingleTopUpLinkEnabled = isSingleTopUpLinkEnabled;
        mIsTopUpHistoryEnabled = isTopUpHistoryEnabled;
        mIsPayPalEnabled = isPayPalEnabled;
        mSetLastPaymentMeanAsDefaultEnabled = isSetLastPaymentMeanAsDefaultEnabled;
        mIsSeamlessAssociationEnabled = isSeamlessAssociationEnabled;
    }

    /**
     * This is the only getter whose field lacks the mIs prefix; it still reads the flag set by
     * withSetLastPaymentMeanAsDefaultEnabled.
     */
    public boolean isSetLastPaymentMeanAsDefaultEnabled() {
        return mSetLastPaymentMeanAsDefaultEnabled;
    }

    public boolean isOnboardingEmailRequired() {
        return mIsOnboardingEmailRequired;
    }

    public boolean isServiceDetailsEnabled() {
        return mIsServiceDetailsEnabled;
    }

    public boolean isFreeFormAmountEntryEnabled() {
        return mIsFreeFormAmountEntryEnabled;
    }

    public boolean isSaveCreditCardAfterPaymentEnabled() {
        return mIsSaveCreditCardAfterPaymentEnabled;
    }

    public boolean isSaveCreditCardAfterPaymentChecked() {
        return mIsSaveCreditCardAfterPaymentChecked;
    }

    public boolean isSingleTopUpLinkEnabled() {
        return mIsSingleTopUpLinkEnabled;
    }

    public boolean isTopUpHistoryEnabled() {
        return mIsTopUpHistoryEnabled;
    }

    public boolean isPayPalEnabled() {
        return mIsPayPalEnabled;
    }

    public boolean isSeamlessAssociationEnabled() {
        return mIsSeamlessAssociationEnabled;
    }


    /**
     * Mutable staging area for the ten flags; untouched fields keep Java's false default, except
     * the two set in the constructor.
     */
    public static final class Builder {
        private boolean mIsOnboardingEmailRequired;
        private boolean mIsServiceDetailsEnabled;
        private boolean mIsFreeFormAmountEntryEnabled;
        private boolean mIsSaveCreditCardAfterPaymentEnabled;
        private boolean mIsSaveCreditCardAfterPaymentChecked;
        private boolean mIsSingleTopUpLinkEnabled;
        private boolean mIsTopUpHistoryEnabled;
        private boolean mIsPayPalEnabled;
        private boolean mSetLastPaymentMeanAsDefaultEnabled;
        private boolean mIsSeamlessAssociationEnabled;

        /**
         * Email requirement and free-form amount entry default to true; every other flag starts
         * false.
         */
        private Builder() {
            mIsOnboardingEmailRequired = true;
            mIsFreeFormAmountEntryEnabled = true;
        }

        /**
         * Each with method overwrites one flag and returns the same Builder so calls can chain;
         * calling one twice keeps the last value.
         */
        Builder withOnboardingEmailRequired(boolean isOnboardingEmailRequired){
            mIsOnboardingEmailRequired = isOnboardingEmailRequired;
            return this;
        }

        Builder withServiceDetailsEnabled(boolean isServiceDetailsEnabled){
            mIsServiceDetailsEnabled = isServiceDetailsEnabled;
            return this;
        }

        Builder withFreeFormAmountEntryEnabled(boolean isFreeFormAmountEntryEnabled){
            mIsFreeFormAmountEntryEnabled = isFreeFormAmountEntryEnabled;
            return this;
        }

        Builder withSaveCreditCardAfterPaymentEnabled(boolean isSaveCreditCardAfterPaymentEnabled){
            mIsSaveCreditCardAfterPaymentEnabled = isSaveCreditCardAfterPaymentEnabled;
            return this;
        }

        Builder withSaveCreditCardAfterPaymentChecked(boolean isSaveCreditCardAfterPaymentChecked){
            mIsSaveCreditCardAfterPaymentChecked = isSaveCreditCardAfterPaymentChecked;
            return this;
        }

        Builder withSingleTopUpLinkEnabled(boolean isSingleTopUpLinkEnabled){
            mIsSingleTopUpLinkEnabled = isSingleTopUpLinkEnabled;
            return this;
        }

        Builder withTopUpHistoryEnabled(boolean isTopUpHistoryEnabled) {
            mIsTopUpHistoryEnabled = isTopUpHistoryEnabled;
            return this;
        }

        Builder withSetLastPaymentMeanAsDefaultEnabled(boolean setLastPaymentMeanAsDefaultEnabled) {
            mSetLastPaymentMeanAsDefaultEnabled = setLastPaymentMeanAsDefaultEnabled;
            return this;
        }

        Builder withPayPalEnabled(boolean isPayPalEnabled) {
            mIsPayPalEnabled = isPayPalEnabled;
            return this;
        }

        Builder withSeamlessAssociation(boolean isSeamlessAssociationEnabled) {
            mIsSeamlessAssociationEnabled = isSeamlessAssociationEnabled;
            return this;
        }

        /**
         * Passes the current primitive flags by value, so later with calls on this Builder do not
         * affect an already built FeatureSet.
         */
        public FeatureSet build() {
            return new FeatureSet(
                    mIsOnboardingEmailRequired, mIsServiceDetailsEnabled,
                    mIsFreeFormAmountEntryEnabled,
                    mIsSaveCreditCardAfterPaymentEnabled,
                    mIsSaveCreditCardAfterPaymentChecked, mIsSingleTopUpLinkEnabled,
                    mIsTopUpHistoryEnabled, mIsPayPalEnabled, mSetLastPaymentMeanAsDefaultEnabled,
                    mIsSeamlessAssociationEnabled
            );
        }
    }
}
