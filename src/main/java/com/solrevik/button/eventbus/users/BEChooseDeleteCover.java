package com.solrevik.button.eventbus.users;

/**
 * This event informs that option to choose or delete cover should be shown
 */

public class BEChooseDeleteCover {
}
