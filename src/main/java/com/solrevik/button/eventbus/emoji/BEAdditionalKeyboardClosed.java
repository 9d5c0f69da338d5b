package com.solrevik.button.eventbus.emoji;

/**
 * This event informs that additional emoji keyboard closed
 */

public class BEAdditionalKeyboardClosed {
}
