/*
 * Event holding invitation data of any type for the send-invite preview.
 */
package com.solrevik.button.eventbus.users;

public class BEShowSendInvitePreview {

    private final Object invitationData;

    public BEShowSendInvitePreview(Object invitationData) {
        this.invitationData = invitationData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInvitationData() {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) invitationData;
    }

}
