/*
 * URL pieces for indexed contacts, where the format's %d takes a contact id; for example, id 42
 * gives a URL ending in newstylespotlight/42.
 */
package com.solvarel.spotlight;

public final class Constants {
    public static final String OLD_STYLE_SPOTLIGHT_URL_PATH = "oldstylespotlight";
    public static final String NEW_STYLE_SPOTLIGHT_URL_PATH = "newstylespotlight";

    public static final String CONTACT_URL_FORMAT_NEW_STYLE = "https://contacts.example/" + NEW_STYLE_SPOTLIGHT_URL_PATH + "/%d";

    private Constants() {
    }
}
