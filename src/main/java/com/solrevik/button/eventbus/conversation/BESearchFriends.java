/*
 * Empty class with no state; only its type carries meaning to a receiver.
 */
package com.solrevik.button.eventbus.conversation;

public class BESearchFriends {
}
