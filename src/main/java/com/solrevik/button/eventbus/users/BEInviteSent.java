/*
 * Invite event; its userId argument is stored as the base seq.
 */
package com.solrevik.button.eventbus.users;

public class BEInviteSent extends BEInvite {
    public BEInviteSent(String userId) {
        super(userId);
    }
}
