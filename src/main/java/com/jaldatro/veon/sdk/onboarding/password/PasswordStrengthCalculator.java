package com.jaldatro.veon.sdk.onboarding.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

public final class PasswordStrengthCalculator
{
    /**
     * Number of passed rules that makes a password of medium strength.
     */
    private static final int THRESHOLD_STRENGTH = 3;

    private PasswordStrengthCalculator()
    {
    }

    /**
     * Creates an Observable with the rules that are validated against the passed in value.
     * The Observable computes to the total result.
     *
     * @param password The password input that needs to be validated
     * @return Observable with a PasswordIndicator
     */
    public static Observable<PasswordIndicator> getStrengthIndicator(@NotNull CharSequence password)
    {
        Preconditions.checkNotNull(password, "password");

        // Each rule emits one Boolean, or nothing at all for an empty password.
        Observable<Boolean> oneUpper = checkedRule(password, PasswordPatterns.ONE_UPPERCASE_PATTERN, true);
        Observable<Boolean> oneLower = checkedRule(password, PasswordPatterns.ONE_LOWERCASE_PATTERN, true);

        Observable<Boolean> oneDigit = checkedRule(password, PasswordPatterns.ONE_DIGIT_PATTERN, true);
        Observable<Boolean> oneSpecial = checkedRule(password, PasswordPatterns.ONE_SPECIAL_PATTERN, true);

        // Passes only when no character appears twice in a row.
        Observable<Boolean> notRepeated = checkedRule(password, PasswordPatterns.REPEATED_SYMBOL_PATTERN, false);

        // count() waits for all five rules to complete. For an empty password no rule emits, the
        // count is 0 and the result is STRENGTH_WEAK.
        return Observable.merge(oneUpper, oneLower, oneDigit, oneSpecial, notRepeated)
                .filter(new Func1<Boolean, Boolean>()
                {
                    @Override
                    public Boolean call(Boolean match)
                    {
                        return match;
                    }
                })
                .count()
                .map(new Func1<Integer, PasswordIndicator>()
                {
                    @Override
                    public PasswordIndicator call(Integer rulesPassed)
                    {
                        // Worked example: "Passw0rd" passes upper, lower and digit, fails special,
                        // and "ss" fails the repeat rule, so 3 rules pass and it is
                        // STRENGTH_MEDIUM; 4 or 5 give STRENGTH_STRONG.
                        return rulesPassed < THRESHOLD_STRENGTH ? PasswordIndicator.STRENGTH_WEAK :
                                rulesPassed == THRESHOLD_STRENGTH ? PasswordIndicator.STRENGTH_MEDIUM : PasswordIndicator.STRENGTH_STRONG;
                    }
                });
    }

    /**
     * Creates an Observable of a Boolean telling whether the pattern's match result on the password
     * equals the expected one. An empty password emits nothing.
     *
     * @param password The password input that is validated against the pattern
     * @param pattern  The pattern that we'll check with
     * @param invert   The expected match result; false makes the rule pass when the pattern is not found
     * @return A Boolean, true if the rule is valid, false if not
     */
    private static Observable<Boolean> checkedRule(CharSequence password, final Pattern pattern, final boolean invert)
    {
        return Observable.just(password)
                .filter(new Func1<CharSequence, Boolean>()
                {
                    @Override
                    public Boolean call(CharSequence s)
                    {
                        // Empty input emits no Boolean, so it counts as zero passed rules, not as
                        // five failures.
                        return !Strings.isEmpty(s);
                    }
                })
                .map(new Func1<CharSequence, Boolean>()
                {
                    @Override
                    public Boolean call(CharSequence s)
                    {
                        return pattern.matcher(s).find() == invert;
                    }
                });
    }
}
