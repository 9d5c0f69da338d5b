package com.solrevik.button.eventbus.usersettings;

/**
 * This event informs that screen with settings should be opened
 */

public class BEShowSettings {
}
