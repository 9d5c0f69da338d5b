/*
 * Event carrying the seqs of added friends; a single seq is wrapped in an immutable one-element
 * list.
 */
package com.solrevik.button.eventbus.users;

import java.util.Collections;
import java.util.List;

public class BENewFriendAdded {
    private final List<String> seqs;

    public BENewFriendAdded(String seq) {
        this.seqs = Collections.singletonList(seq);
    }

    /**
     * The caller's list reference is stored directly.
     */
    public BENewFriendAdded(List<String> seqs) {
        this.seqs = seqs;
    }

    public List<String> getSeqs() {
        return seqs;
    }
}
