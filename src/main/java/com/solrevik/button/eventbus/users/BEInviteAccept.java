/*
 * Invite event whose seq string is stored by the BEInvite base.
 */
package com.solrevik.button.eventbus.users;

public class BEInviteAccept extends BEInvite {
    public BEInviteAccept(String seq) {
        super(seq);
    }
}
