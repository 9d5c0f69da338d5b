/*
 * Event holding a boxed Long id; getId unboxes it, so a null id throws there.
 */
package com.solrevik.button.eventbus.users;

public class BEShowCombinedContactPage {

    private final Long id;

    public BEShowCombinedContactPage(Long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
