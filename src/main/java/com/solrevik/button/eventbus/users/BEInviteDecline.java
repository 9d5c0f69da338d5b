/*
 * Invite event; its userId argument is stored as the base seq.
 */
package com.solrevik.button.eventbus.users;

public class BEInviteDecline extends BEInvite {
    public BEInviteDecline(String userId) {
        super(userId);
    }
}
