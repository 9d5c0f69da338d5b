package com.solrevik.button.eventbus.onboarding;

/**
 * This event informs that onboarding screens should be updated
 */

public class BEOnbUpdateScreen {
}
