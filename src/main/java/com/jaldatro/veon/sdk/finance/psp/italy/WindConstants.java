/*
 * Holds shared string constants for the Italian payment flow, in a class that cannot be
 * instantiated.
 */
package com.jaldatro.veon.sdk.finance.psp.italy;

public final class WindConstants {
    public static final String WIND_TERMINATION_URL = "http://www.carrier.example/";

    public static final String PAYPAL_ACCOUNT = "PayPal";

    private WindConstants() {
    }
}
