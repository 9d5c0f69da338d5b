/*
 * Fixed channel and operating-system values that the service sends with each categories request.
 */
package com.solvarel.cms.wind;

public final class WindCmsConstants {

    /**
     * Canale
     */
    public static final String CHANNEL = "VEON";

    /**
     * Sistema operativo
     */
    public static final String SO = "Android";

    private WindCmsConstants() { }
}
