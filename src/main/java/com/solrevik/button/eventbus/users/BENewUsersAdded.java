/*
 * Event carrying the seqs of newly added users, storing the caller's list reference unchanged.
 */
package com.solrevik.button.eventbus.users;

import java.util.List;

public class BENewUsersAdded {
    private final List<String> seqs;

    public BENewUsersAdded(List<String> seqs) {
        this.seqs = seqs;
    }

    public List<String> getSeqs() {
        return seqs;
    }
}
