/*
 * Remembers which onboarding step should be restored: SMS verification, opco verification, top-up
 * association or an offer association identified by a string. Each value is mirrored in
 * DataPersistence under an onboarding-prefixed key and read back once by the constructor. Every
 * setter turns on its own marker and turns off the other three, so after any setter at most one
 * restore target is active; clear turns them all off.
 */
package com.jaldatro.veon.sdk.onboarding;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

public class RestoreOnboardingStateRepository {

    private static final String NAME = "onboarding";

    /**
     * Keys resolve to names such as onboarding.restore_sms_verification.
     */
    private static final String KEY_RESTORE_SMS_VERIFICATION = NAME + ".restore_sms_verification";
    private static final String KEY_RESTORE_OPCO_VERIFICATION = NAME + ".restore_opco_verification";
    private static final String KEY_RESTORE_OFFER_ASSOCIATION = NAME + ".restore_offer_association";
    private static final String KEY_RESTORE_TOPUP_ASSOCIATION = NAME + ".restore_topup_association";

    private final DataPersistence mPreferences;

    private boolean mRestoreSmsVerification;

    private boolean mRestoreOpcoVerification;

    private boolean mRestoreTopupAssociation;

    /**
     * Offer association is tracked by presence: a non-null string, even an empty one, counts as
     * set.
     */
    @Nullable
    private String mRestoreOfferAssociation;

    @Inject
    public RestoreOnboardingStateRepository(DataPersistence dataPersistence) {
        mPreferences = Preconditions.checkNotNull(dataPersistence, "dataPersistance");
        // Loading in the constructor means the getters report persisted values right away, without
        // a separate load call.
        loadUpData();
    }

    private void loadUpData() {
        // Values are taken as stored, so the single-target rule holds only once a setter or clear
        // has run on this instance.
        mRestoreSmsVerification = mPreferences.getBoolean(KEY_RESTORE_SMS_VERIFICATION);
        mRestoreOpcoVerification = mPreferences.getBoolean(KEY_RESTORE_OPCO_VERIFICATION);
        mRestoreOfferAssociation = mPreferences.getString(KEY_RESTORE_OFFER_ASSOCIATION);
        mRestoreTopupAssociation = mPreferences.getBoolean(KEY_RESTORE_TOPUP_ASSOCIATION);
    }

    /**
     * Sets flag to be able restore SMS verification fragment.
     */
    public void setSmsVerification() {
        // Each field is assigned before it is written, so memory and storage hold the same value
        // after every step.
        mRestoreSmsVerification = true;
        mPreferences.set(KEY_RESTORE_SMS_VERIFICATION, mRestoreSmsVerification);

        mRestoreOpcoVerification = false;
        mPreferences.set(KEY_RESTORE_OPCO_VERIFICATION, mRestoreOpcoVerification);

        mRestoreOfferAssociation = null;
        mPreferences.set(KEY_RESTORE_OFFER_ASSOCIATION, mRestoreOfferAssociation);

        mRestoreTopupAssociation = false;
        mPreferences.set(KEY_RESTORE_TOPUP_ASSOCIATION, mRestoreTopupAssociation);
    }

    /**
     * Sets flag to be able restore opco verification fragment.
     */
    public void setOpcoVerification() {
        // The order of writes differs between setters but the end state is the same: only opco
        // verification remains set.
        mRestoreOpcoVerification = true;
        mPreferences.set(KEY_RESTORE_OPCO_VERIFICATION, mRestoreOpcoVerification);

        mRestoreSmsVerification = false;
        mPreferences.set(KEY_RESTORE_SMS_VERIFICATION, mRestoreSmsVerification);

        mRestoreOfferAssociation = null;
        mPreferences.set(KEY_RESTORE_OFFER_ASSOCIATION, mRestoreOfferAssociation);

        mRestoreTopupAssociation = false;
        mPreferences.set(KEY_RESTORE_TOPUP_ASSOCIATION, mRestoreTopupAssociation);
    }

    /**
     * Sets flag to be able restore Top up association flow.
     */
    public void setRestoreTopupAssociation() {
        // Top-up association is a plain boolean, unlike offer association which carries a string.
        mRestoreTopupAssociation = true;
        mPreferences.set(KEY_RESTORE_TOPUP_ASSOCIATION, mRestoreTopupAssociation);

        mRestoreOfferAssociation = null;
        mPreferences.set(KEY_RESTORE_OFFER_ASSOCIATION, mRestoreOfferAssociation);

        mRestoreOpcoVerification = false;
        mPreferences.set(KEY_RESTORE_OPCO_VERIFICATION, mRestoreOpcoVerification);

        mRestoreSmsVerification = false;
        mPreferences.set(KEY_RESTORE_SMS_VERIFICATION, mRestoreSmsVerification);
    }

    /**
     * Resets all four markers, leaving nothing to restore.
     */
    public void clear() {
        mRestoreSmsVerification = false;
        mPreferences.set(KEY_RESTORE_SMS_VERIFICATION, mRestoreSmsVerification);

        mRestoreOpcoVerification = false;
        mPreferences.set(KEY_RESTORE_OPCO_VERIFICATION, mRestoreOpcoVerification);

        mRestoreOfferAssociation = null;
        mPreferences.set(KEY_RESTORE_OFFER_ASSOCIATION, mRestoreOfferAssociation);

        mRestoreTopupAssociation = false;
        mPreferences.set(KEY_RESTORE_TOPUP_ASSOCIATION, mRestoreTopupAssociation);
    }

    public boolean isRestoreSmsVerification() {
        return mRestoreSmsVerification;
    }

    public boolean isRestoreOpcoVerification() {
        return mRestoreOpcoVerification;
    }

    public boolean isRestoreTopupAssociation() {
        return mRestoreTopupAssociation;
    }

    /**
     * Derived from the offer string rather than a stored flag, so it stays in step with
     * getRestoreOfferAssociation.
     */
    public boolean isRestoreOfferAssociation() {
        return mRestoreOfferAssociation != null;
    }

    @Nullable
    public String getRestoreOfferAssociation() {
        return mRestoreOfferAssociation;
    }

    /**
     * Save string to restore offer association flow
     * @param restoreOfferAssociation offer to restore, or null
     */
    public void setRestoreOfferAssociation(@Nullable String restoreOfferAssociation) {
        // Passing null clears the offer too, giving the same result as clear since the other three
        // markers are also turned off.
        mRestoreOfferAssociation = restoreOfferAssociation;
        mPreferences.set(KEY_RESTORE_OFFER_ASSOCIATION, mRestoreOfferAssociation);

        mRestoreOpcoVerification = false;
        mPreferences.set(KEY_RESTORE_OPCO_VERIFICATION, mRestoreOpcoVerification);

        mRestoreSmsVerification = false;
        mPreferences.set(KEY_RESTORE_SMS_VERIFICATION, mRestoreSmsVerification);

        mRestoreTopupAssociation = false;
        mPreferences.set(KEY_RESTORE_TOPUP_ASSOCIATION, mRestoreTopupAssociation);
    }
}
