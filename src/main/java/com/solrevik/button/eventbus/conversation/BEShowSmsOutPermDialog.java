/*
 * Has no fields, so an instance conveys meaning only through its type.
 */
package com.solrevik.button.eventbus.conversation;

public class BEShowSmsOutPermDialog {
}
