/*
 * Invite event; its userId argument is stored as the base seq.
 */
package com.solrevik.button.eventbus.users;

public class BEInviteSentError extends BEInvite {
    public BEInviteSentError(String userId) {
        super(userId);
    }
}
