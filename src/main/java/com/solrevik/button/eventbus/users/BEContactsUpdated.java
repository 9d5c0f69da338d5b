package com.solrevik.button.eventbus.users;

/**
 * This event informs that contacts have been updated
 */

public class BEContactsUpdated {
}
