package com.solrevik.button.eventbus.users;

/**
 * This event informs that CHOOSE FRIENDS page should be opened
 */

public class BEShowChooseFriends {
}
