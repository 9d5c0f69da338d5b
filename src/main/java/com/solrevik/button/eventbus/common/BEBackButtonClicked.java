/*
 * Has no fields, so only the type of an instance carries meaning.
 */
package com.solrevik.button.eventbus.common;

public class BEBackButtonClicked {

}
