package com.solrevik.button.stories.friends.activities.presenters.addusers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;
import java.util.Set;

/**
 * Add users communication interface
 */
public interface AddUsersPresenterInterface {


    /**
     * Must be called before the other methods; predefinedUsers may be null or empty.
     */
    void attach(AddUsersViewInterface view, Context context, Set<Long> predefinedUsers, int minUserCount);

    void detach();

    void addUser(CombinedContact contact);

    void selectUser(CombinedContact contact);

    void deselectUser(CombinedContact contact);

    void startSmsOut(CombinedContact contact);

    void startSmsOut(String phoneNumber);

    void clearUsers();

    int getUsersCount();

    @NonNull
    long[] getUserIds();

    List<String> getUserSeqs();

    /**
     * Null object for callers holding no real presenter; getUserSeqs here returns null, while the
     * real presenter returns an empty list when nothing is selected.
     */
    AddUsersPresenterInterface NONE = new AddUsersPresenterInterface() {

        @Override
        public void attach(AddUsersViewInterface view, Context context, Set<Long> predefinedUsers, int minUserCount) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void addUser(CombinedContact contact) {
        }

        @Override
        public void selectUser(CombinedContact contact) {
        }

        @Override
        public void deselectUser(CombinedContact contact) {
        }

        @Override
        public void startSmsOut(CombinedContact contact) {
        }

        @Override
        public void startSmsOut(String phoneNumber) {
        }

        @Override
        public void clearUsers() {
        }

        @Override
        public int getUsersCount() {
            return 0;
        }

        @NonNull
        @Override
        public long[] getUserIds() {
            return new long[0];
        }

        @Override
        public List<String> getUserSeqs() {
            return null;
        }
    };
}
