package com.solrevik.button.eventbus.users;

/**
 * This event informs that screen to offer channels for customization should be opened
 */

public class BEShowOfferChannels {
}
