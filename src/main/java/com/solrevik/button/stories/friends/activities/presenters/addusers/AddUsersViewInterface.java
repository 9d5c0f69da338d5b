/*
 * Callbacks the add-users presenter makes to update its screen: selected list changes, done button
 * state and count, adapter marks, opening a conversation, the assistance chat, and a number picker
 * for SMS. NONE ignores every call and is what the presenter holds before attach and after detach.
 */
package com.solrevik.button.stories.friends.activities.presenters.addusers;

import android.util.Pair;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;
import java.util.Set;

/**
 * Add users view interface
 */
public interface AddUsersViewInterface {


    void addContactToSelected(CombinedContact contact);

    void removeContactFromSelected(CombinedContact contact);

    /**
     * selectedContactsNum is the current selection size, passed even when the button is disabled.
     */
    void enableDoneButton(boolean enabled, int selectedContactsNum);

    /**
     * The presenter passes the key set of its selection map, which holds user ids.
     */
    void updateMarksInAdapter(Set<Long> markedMsisdns);

    void startConversation(long conversationId);

    void showAssistanceChat();

    /**
     * Each pair holds a label first and a phone number second.
     */
    void selectNumberForSms(String name, List<Pair<String, String>> labelAndNumbers);

    AddUsersViewInterface NONE = new AddUsersViewInterface() {
        @Override
        public void showAssistanceChat() {
        }

        @Override
        public void addContactToSelected(CombinedContact contact) {
        }

        @Override
        public void removeContactFromSelected(CombinedContact contact) {
        }

        @Override
        public void enableDoneButton(boolean enabled, int selectedContactsNum) {
        }

        @Override
        public void updateMarksInAdapter(Set<Long> markedMsisdns) {
        }

        @Override
        public void startConversation(long conversationId) {
        }

        @Override
        public void selectNumberForSms(String name, List<Pair<String, String>> labelAndNumbers) {

        }
    };
}
