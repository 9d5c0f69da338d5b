package com.jaldatro.veon.sdk.widget.password;

/**
 * The generator, not the order here, decides which hint wins.
 */
public enum PasswordIndicatorHint {
    /* password is correct, no hints */
    NO_HINT,
    /* no lowercase characters */
    NO_LOWERCASE,
    /* no uppercase characters */
    NO_UPPERCASE,
    /* no digits */
    NO_DIGIT,
    /* no special characters */
    NO_SPECIAL,
    /* running symbols are repeated in a row */
    REPEATED_CHARS_IN_ROW,
}
