package com.jaldatro.veon.sdk.finance.psp.russia.receipt;

import com.jaldatro.common.timber.Timber;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds the receipt identity in subjects. Transient values are the ones being edited, final values
 * are used for the purchase, and commit copies one across. Getters return the subjects themselves,
 * so a subscriber gets the latest value at once and every later change.
 */
public class ReceiptPreferenceProvider {

    // temporarily editable / adjustable values
    private final BehaviorSubject<String> mEmailTransientSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mMsisdnTransientSubject = BehaviorSubject.create();

    // final values used for the purchase
    private final BehaviorSubject<String> mEmailFinalSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mMsisdnFinalSubject = BehaviorSubject.create();

    private final BehaviorSubject<ReceiptPreference> mReceiptPreferenceSubject = BehaviorSubject.create();

    public ReceiptPreferenceProvider() {
        // Seeds the preference so getReceiptPreference always emits a value at once; the
        // presenter's take(1) relies on this.
        clearPreference();
    }

    public Observable<String> getFinalEmail() {
        return mEmailFinalSubject;
    }

    /**
     * Sets the value of email used for the next purchase.
     */
    public void setFinalEmail(final String email) {
        mEmailFinalSubject.onNext(email);
    }

    public Observable<String> getFinalMsisdn() {
        return mMsisdnFinalSubject;
    }

    /**
     * Sets the value of mobile number used for the next purchase.
     */
    public void setFinalMsisdn(final String msisdn) {
        mMsisdnFinalSubject.onNext(msisdn);
    }

    public Observable<String> getTransientEmail() {
        return mEmailTransientSubject;
    }

    /**
     * Sets the transient (cache) value of email.
     */
    public void setTransientEmail(final String email) {
        mEmailTransientSubject.onNext(email);
    }

    public Observable<String> getTransientMsisdn() {
        return mMsisdnTransientSubject;
    }

    /**
     * Sets the transient (cache) value of mobile number.
     */
    public void setTransientMsisdn(final String msisdn) {
        mMsisdnTransientSubject.onNext(msisdn);
    }

    public Observable<ReceiptPreference> getReceiptPreference() {
        return mReceiptPreferenceSubject;
    }

    public void setReceiptValuePreference(final ReceiptPreference receiptPreference) {
        mReceiptPreferenceSubject.onNext(receiptPreference);
    }

    public void clearPreference() {
        mReceiptPreferenceSubject.onNext(ReceiptPreference.NO_PREFERENCE);
    }

    /**
     * Sets the transient value of the given preference as the final value for the current purchase.
     *
     * Changes the status itself to the given receiptPreference preference.
     */
    public void commit(final ReceiptPreference receiptPreference) {
        // The preference is published before the final value is updated, so anyone reacting to the
        // preference may first read the old final value.
        mReceiptPreferenceSubject.onNext(receiptPreference);
        switch (receiptPreference) {
            case EMAIL:
                // If no transient email was ever set, getValue() returns null and null becomes the
                // final value.
                mEmailFinalSubject.onNext(mEmailTransientSubject.getValue());
                break;
            case MSISDN:
                mMsisdnFinalSubject.onNext(mMsisdnTransientSubject.getValue());
                break;
            case NO_PREFERENCE:
                // For NO_PREFERENCE the value is emitted twice, once above and once here.
                clearPreference();
                break;
            default:
                Timber.w("unknown preference, should NOT happen");
        }
    }

    /**
     * Resets the transient values (both cache email and msisdn) to the last set of values as the
     * final set. Does NOT change currently used values, just the transient, i.e. cache values.
     */
    public void resetTransient() {
        // Discards unsaved edits by copying the final values back. If no final value was set, null
        // is copied.
        mEmailTransientSubject.onNext(mEmailFinalSubject.getValue());
        mMsisdnTransientSubject.onNext(mMsisdnFinalSubject.getValue());
    }
}
