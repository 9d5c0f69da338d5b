/*
 * Chooses the payment service provider for an operator company: the seven opcos in the first case
 * group use EVLABEX, WIND uses WIND_PSP, BEELINE_RUSSIA uses MTOPUP, and any other opco yields
 * UNKNOWN.
 */
package com.jaldatro.veon.sdk.finance.psp;

import com.jaldatro.veon.sdk.onboarding.identity.Opco;

public enum PaymentServiceProvider {
    UNKNOWN,
    WIND_PSP,
    MTOPUP,
    EVLABEX;
    
    public static PaymentServiceProvider findByOpco(Opco opco) {
        PaymentServiceProvider paymentServiceProvider;
        // A null opco throws NullPointerException at this switch rather than returning UNKNOWN.
        switch (opco) {
            case BEELINE_ARMENIA:
            case BEELLINE_KYRGYZSTAN:
            case BEELINE_KAZAKHSTAN:
            case BEELINE_UZBEKISTAN:
            case JAZZ:
            case KYIVSTAR:
            case BEELINE_GEORGIA:
                paymentServiceProvider = EVLABEX;
                break;
            case WIND:
                paymentServiceProvider = WIND_PSP;
                break;
            case BEELINE_RUSSIA:
                paymentServiceProvider = MTOPUP;
                break;
            default:
                paymentServiceProvider = UNKNOWN;
                break;
        }
        return paymentServiceProvider;
    }
}
