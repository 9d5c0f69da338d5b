/*
 * Holds the common payment fields plus a device element that the constructor never fills. Callers
 * attach the device afterwards through setDevice.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Device;
import de.evlabex.paymentsdk.models.EvlabexPBBAPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Pay by Bank app request with the paying device.
 */
@Root(name = "payment")
public class PbbaPayment extends SimplePayment {

    @Element(name = "device", required = false)
    private Device device;

    /**
     * Leaves device null, so no device element is written unless setDevice is called before
     * serializing.
     */
    public PbbaPayment(EvlabexPBBAPayment payment, AccountHolder accountHolder) {
        super(payment, accountHolder, EvlabexPaymentType.PBBA.getValue());
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
