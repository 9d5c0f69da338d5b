/*
 * Holds one final int id supplied at construction and returned by getId.
 */
package com.solrevik.button.eventbus.common;

public class BEOpenMainTab {
    private final int id;

    public BEOpenMainTab(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
