package com.solrevik.button.eventbus.usersettings;

/**
 * This event informs that something has been updated in user settings.
 * Carries the ordinal of the option type and the ordinal of the chosen option.
 */

public class BEUserSettingChanged {

    /**
     * Ordinals stay meaningful only while the enums' constant order is unchanged; reordering the
     * constants shifts every value.
     */
    private final int optionTypeOrdinal;
    private final int optionOrdinal;

    public BEUserSettingChanged(int optionTypeOrdinal, int optionOrdinal) {
        this.optionTypeOrdinal = optionTypeOrdinal;
        this.optionOrdinal = optionOrdinal;
    }

    public int getOptionTypeOrdinal() {
        return optionTypeOrdinal;
    }

    public int getOptionOrdinal() {
        return optionOrdinal;
    }

}
