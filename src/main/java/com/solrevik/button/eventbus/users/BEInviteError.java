/*
 * Invite event; its userId argument is stored as the base seq.
 */
package com.solrevik.button.eventbus.users;

public class BEInviteError extends BEInvite {
    public BEInviteError(String userId) {
        super(userId);
    }
}
