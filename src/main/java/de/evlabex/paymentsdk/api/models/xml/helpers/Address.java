/*
 * Postal address filled through setters alone. Every child element is optional, so a partly filled
 * address writes only the parts that were set. With no getters, the values are consumed by the XML
 * serializer rather than by other code.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Postal address of a request.
 */
@Root(name = "address")
public class Address {

    @Element(name = "street1", required = false)
    private String street1;

    @Element(name = "street2", required = false)
    private String street2;

    @Element(name = "city", required = false)
    private String city;

    @Element(name = "state", required = false)
    private String state;

    @Element(name = "country", required = false)
    private String country;

    @Element(name = "postal-code", required = false)
    private String postalCode;

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
