package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * SEPA mandate of a request. The signed date has the form yyyy-MM-dd.
 */
@Root(name = "mandate")
public class Mandate {

    @Element(name = "mandate-id", required = false)
    private String mandateId;

    @Element(name = "signed-date", required = false)
    private String signedDate;

    public Mandate(String mandateId, String signedDate) {
        this.mandateId = mandateId;
        this.signedDate = signedDate;
    }
}
