/*
 * Field-less class; an instance carries no data, only its type.
 */
package com.solrevik.button.eventbus.conversation;

public class BEUpdateConversationList {
}
