package com.solrevik.button.eventbus.common;

/**
 * Unlike the positive-button event, it carries no tag identifying the dialog.
 */
public class BEDialogButtonNegativeClicked {

    // identifies that the negative dialog button was clicked

}
