/*
 * Stand-in for PayPal's RiskComponent (com.paypal.android.lib.riskcomponent, not served by the
 * registry). Written from the project's callers. The device-risk service is not rebuilt: a pairing
 * id is made locally and nothing is sent anywhere.
 */
package com.paypal.android.lib.riskcomponent;

import java.util.UUID;

public class RiskComponent {
    private static final RiskComponent INSTANCE = new RiskComponent();

    private String mPairingId;

    RiskComponent() {
    }

    public static RiskComponent getInstance() {
        return INSTANCE;
    }

    /**
     * Pairs this device's risk data with the given id (a new one when null or empty) and returns
     * the id used.
     */
    public synchronized String generatePairingId(String pairingId) {
        mPairingId = pairingId == null || pairingId.isEmpty()
                ? UUID.randomUUID().toString().replace("-", "") : pairingId;
        return mPairingId;
    }

    public synchronized String getPairingId() {
        return mPairingId;
    }
}
