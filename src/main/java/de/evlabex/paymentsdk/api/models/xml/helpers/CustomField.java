/*
 * Written as one custom-field element carrying the name and the value as attributes. field-name is
 * a required attribute, while a null value is simply left out.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Named custom field of a request.
 */
@Root(name = "custom-field")
public class CustomField {

    @Attribute(name = "field-name")
    private String fieldName;

    @Attribute(name = "field-value", required = false)
    private String fieldValue;

    public CustomField(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }
}
