/*
 * Package-private base that holds the one seq string shared by invite events.
 */
package com.solrevik.button.eventbus.users;

abstract class BEInvite {

    private final String seq;

    BEInvite(String seq) {
        this.seq = seq;
    }

    public String getSeq() {
        return seq;
    }
}
