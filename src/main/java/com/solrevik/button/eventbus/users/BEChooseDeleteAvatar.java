package com.solrevik.button.eventbus.users;

/**
 * This event informs that option to choose or delete avatar should be shown
 */

public class BEChooseDeleteAvatar {
}
