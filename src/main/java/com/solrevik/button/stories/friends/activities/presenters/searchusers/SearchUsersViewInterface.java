/*
 * Callbacks for a user-search screen: show a list of contacts, flagged for the initial load, or an
 * error.
 */
package com.solrevik.button.stories.friends.activities.presenters.searchusers;

import com.solrevik.button.db.model.CombinedContact;

import java.util.List;

/**
 * Search users view interface
 */
public interface SearchUsersViewInterface {


    void setUsers(List<CombinedContact> contacts, boolean isInit);

    void showError();


}
