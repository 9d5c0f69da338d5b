/*
 * No fields or methods beyond the default constructor, so its type alone conveys meaning.
 */
package com.solrevik.button.eventbus.conversation;

public class BEUpdateMessagesList {
}
