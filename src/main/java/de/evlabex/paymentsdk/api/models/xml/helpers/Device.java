/*
 * Device element whose type and operating system are set separately. PbbaPayment carries it, and
 * any field left unset drops its child element.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Device the payment is made on.
 */
@Root(name = "device")
public class Device {

    @Element(name = "type", required = false)
    private String type;

    @Element(name = "operating-system", required = false)
    private String operatingSystem;

    public void setType(String type) {
        this.type = type;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
}
