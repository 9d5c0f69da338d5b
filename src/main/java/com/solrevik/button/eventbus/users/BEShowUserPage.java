/*
 * Event carrying the seq string of the user whose page should open.
 */
package com.solrevik.button.eventbus.users;

public class BEShowUserPage {
    private final String seq;

    public BEShowUserPage(String seq) {
        this.seq = seq;
    }

    public String getSeq() {
        return seq;
    }
}
