/*
 * The contract between the choose-friends screen and its presenter, plus a NONE implementation
 * whose methods do nothing.
 */
package com.solrevik.button.stories.friends.presenters.choosefriends;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solrevik.button.db.model.CombinedContact;

import java.util.Collection;

public interface ChooseFriendsPresenterInterface {
    /**
     * The NONE getters return null, not empty collections, so a caller holding NONE must handle
     * null.
     */
    ChooseFriendsPresenterInterface NONE = new ChooseFriendsPresenterInterface() {
        @Override
        public void attach(Context context, ChooseFriendsViewInterface view) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void clearSelected() {

        }

        @Override
        public void initWithPreselectedUser(Context context, CombinedContact contact, String number) {

        }

        @Override
        public void loadFavorites(Context context) {

        }

        @Override
        public void selectUser(CombinedContact contact) {

        }

        @Override
        public void deselectUser(CombinedContact contact) {

        }

        @Override
        public void toggleUser(CombinedContact contact) {

        }

        @Override
        public void search(String search) {

        }

        @Override
        public Collection<String> getSelectedUsersPhones() {
            return null;
        }

        @Override
        public void addNumberForContact(CombinedContact contact, String number) {

        }

        @Override
        public Collection<CombinedContact> getSelectedContacts() {
            return null;
        }
    };

    /**
     * The view passed here receives all later callbacks until detach.
     */
    void attach(Context context, ChooseFriendsViewInterface view);

    void detach();

    void clearSelected();

    /**
     * The number is the phone number to select for the contact. ChooseFriendsPresenter ignores the
     * pair if either value is null.
     */
    void initWithPreselectedUser(Context context, CombinedContact contact, String number);

    void loadFavorites(Context context);

    void selectUser(CombinedContact contact);

    void deselectUser(CombinedContact contact);

    void toggleUser(CombinedContact contact);

    void search(@NonNull String search);


    /**
     * In ChooseFriendsPresenter, the phones come in the same order as getSelectedContacts.
     */
    Collection<String> getSelectedUsersPhones();

    /**
     * Adds or replaces the number for the contact and refreshes the selection state in the view.
     */
    void addNumberForContact(CombinedContact contact, String phoneNumber);

    Collection<CombinedContact> getSelectedContacts();
}
