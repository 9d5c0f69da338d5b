/*
 * Holds one data row belonging to a contact, such as a phone number, with a state code derived
 * from its msisdn. The state is not kept in step by setMsisdn; updateState must be called with a
 * country code to recompute it through PhoneNumberChecker.
 */
package com.solrevik.button.db.model;

import com.solrevik.button.db.PhoneNumberChecker;

public class InternalContactRaw {

    /**
     * The two state values getRawStateByMsisdn can produce; setState accepts any Integer.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_NATIONAL = 10;

    private Long id;
    private String data;
    private String msisdn;
    private String mimeType;
    private Long rawId;
    private Integer currentScanIndex;
    private Integer type;
    private String label;
    private Boolean synced;
    /**
     * Stays at whatever was set or loaded until updateState is called, even if msisdn changes.
     */
    private Integer state;
    private Long internalId;

    public InternalContactRaw() {
    }

    public InternalContactRaw(Long id) {
        this.id = id;
    }

    public InternalContactRaw(Long id, String data, String msisdn, String mimeType, Long rawId, Integer currentScanIndex, Integer type, String label, Boolean synced, Integer state, Long internalId) {
        this.id = id;
        this.data = data;
        this.msisdn = msisdn;
        this.mimeType = mimeType;
        this.rawId = rawId;
        this.currentScanIndex = currentScanIndex;
        this.type = type;
        this.label = label;
        this.synced = synced;
        this.state = state;
        this.internalId = internalId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getRawId() {
        return rawId;
    }

    public void setRawId(Long rawId) {
        this.rawId = rawId;
    }

    public Integer getCurrentScanIndex() {
        return currentScanIndex;
    }

    public void setCurrentScanIndex(Integer currentScanIndex) {
        this.currentScanIndex = currentScanIndex;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getInternalId() {
        return internalId;
    }

    public void setInternalId(Long internalId) {
        this.internalId = internalId;
    }

    /**
     * Recomputes state from the current msisdn, so call it after setMsisdn or when the country
     * code changes.
     */
    public void updateState(String cc) {
        this.state = getRawStateByMsisdn(this.msisdn, cc);
    }

    /**
     * Maps the checker's yes/no answer to a code: a number it reports as national under cc gives
     * STATE_NATIONAL (10), anything else STATE_NONE (0).
     */
    public static int getRawStateByMsisdn(String msisdn, String cc) {
        return (PhoneNumberChecker.isNationalMsisdn(msisdn, cc))
            ? STATE_NATIONAL
            : STATE_NONE;
    }

    @Override
    public String toString() {
        return "InternalContactRaw[" + id + ", " + internalId + ", " + msisdn + ", " + state + "]";
    }
}
