package com.solrevik.button.stories.onboarding.presenters;

/**
 * Receives one pin character at a time, keyed by its position in the pin.
 */
public interface PinInterface {

    /**
     * Set pin number
     * @param numberPosition position in the pin
     * @param number number for the position
     */
    void setPinValue(int numberPosition, String number);

}
