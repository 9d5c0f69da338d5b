/*
 * Precompiled regular expressions that test a password for an uppercase letter, a lowercase
 * letter, a digit, one of the listed special characters, or a run of one repeated character. Used
 * with find(), the leading .* only widens where a match may begin.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import java.util.regex.Pattern;

public final class PasswordPatterns
{
    private PasswordPatterns()
    {
    }

    private static final String PASSWORD_PATTERN_1_UPPERCASE = ".*\\p{Lu}";

    private static final String PASSWORD_PATTERN_1_LOWERCASE = ".*\\p{Ll}";

    private static final String PASSWORD_PATTERN_1_DIGIT = ".*\\d";

    private static final String PASSWORD_PATTERN_1_SPECIAL = ".*[@#$%\\.,\\-_'\"]";

    /**
     * The backreference \1 needs the captured character again right after it, so "aa" matches but
     * "aba" does not.
     */
    private static final String PASSWORD_PATTERN_REPEATED_SYMBOL = "(.)\\1+";

    public static final Pattern ONE_UPPERCASE_PATTERN = Pattern.compile(PASSWORD_PATTERN_1_UPPERCASE);

    public static final Pattern ONE_LOWERCASE_PATTERN = Pattern.compile(PASSWORD_PATTERN_1_LOWERCASE);

    public static final Pattern ONE_DIGIT_PATTERN = Pattern.compile(PASSWORD_PATTERN_1_DIGIT);

    public static final Pattern ONE_SPECIAL_PATTERN = Pattern.compile(PASSWORD_PATTERN_1_SPECIAL);

    public static final Pattern REPEATED_SYMBOL_PATTERN = Pattern.compile(PASSWORD_PATTERN_REPEATED_SYMBOL);
}
