/*
 * Declares the one callback a view implements to receive a list of UserItem results.
 */
package com.solrevik.button.stories.friends.presenters.friends;

import com.solrevik.button.db.model.UserItem;

import java.util.List;

public interface FriendsPresenterViewInterface {

	public void updateFriendsList(List<UserItem> result);

}
