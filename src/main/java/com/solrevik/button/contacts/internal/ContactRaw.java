/*
 * Value holder for one raw contact entry: a raw id, a data string, an integer type and a label,
 * set once by the package-private constructor and read only through getters, with no setters.
 */
package com.solrevik.button.contacts.internal;

public class ContactRaw {

    private long rawId;
    private String data;
    private int type;
    private String label;

    ContactRaw(long rawId, String data, int type, String label) {
        this.rawId = rawId;
        this.data = data;
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public long getRawId() {
        return rawId;
    }

    public String getData() {
        return data;
    }

    public String getLabel() {
        return label;
    }

}
