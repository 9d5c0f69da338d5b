package com.solrevik.button.eventbus.usersettings;

/**
 * This event informs that user msisdn has been changed
 */

public class BEUserMsisdnChanged {
}
