/*
 * Event carrying the long id of the contact whose invite dialog should open.
 */
package com.solrevik.button.eventbus.users;

public class BEShowInviteDialog {
    private final long contactId;

    public BEShowInviteDialog(long contactId) {
        this.contactId = contactId;
    }

    public long getContactId() {
        return contactId;
    }
}
