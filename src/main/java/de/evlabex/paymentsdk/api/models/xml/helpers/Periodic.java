/*
 * Carries the periodic type and the sequence type as text. PayPalPayment fills it from enum values
 * and passes null for an absent type, which omits that element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Period data of a recurring request.
 */
@Root(name = "periodic")
public class Periodic {

    @Element(name = "periodic-type", required = false)
    private String periodicType;

    @Element(name = "sequence-type", required = false)
    private String sequenceType;

    public Periodic(String periodicType, String sequenceType) {
        this.periodicType = periodicType;
        this.sequenceType = sequenceType;
    }
}
