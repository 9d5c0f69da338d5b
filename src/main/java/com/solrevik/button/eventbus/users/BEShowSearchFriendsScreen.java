package com.solrevik.button.eventbus.users;

/**
 * This event informs that screen to add friends should be opened
 */

public class BEShowSearchFriendsScreen {
}
