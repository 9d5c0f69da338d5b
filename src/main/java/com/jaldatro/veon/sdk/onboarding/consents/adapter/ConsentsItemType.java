package com.jaldatro.veon.sdk.onboarding.consents.adapter;

/**
 * Item types of the consents RecyclerView
 */
public enum ConsentsItemType {
    /**
     * The Veon consent item
     */
    VEON,
    /**
     * The agree to all consent item
     */
    AGREE_TO_ALL,
    /**
     * A regular consent item
     */
    ITEM
}
