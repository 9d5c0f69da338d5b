/*
 * Has no fields; receivers learn only that an instance of this type arrived.
 */
package com.solrevik.button.eventbus.conversation;

public class BELeftConversation {

}
