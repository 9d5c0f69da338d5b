package com.solrevik.button.eventbus.usersettings;

/**
 * This event notifies that a dialog about verifying email should be shown.
 */

public class BEShowVerifyEmailDialog {
}
