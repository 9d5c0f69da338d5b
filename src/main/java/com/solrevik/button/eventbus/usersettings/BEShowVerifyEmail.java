package com.solrevik.button.eventbus.usersettings;

/**
 * This event informs that verify email screen should be shown
 */

public class BEShowVerifyEmail {
}
