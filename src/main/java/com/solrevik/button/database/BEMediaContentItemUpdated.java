/*
 * Plain event holding one primitive long id; unlike the ModelItemEvent types, it has no base
 * class.
 */
package com.solrevik.button.database;

public class BEMediaContentItemUpdated {

    private long id;

    public BEMediaContentItemUpdated(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

}
