package com.jaldatro.veon.sdk.widget.password;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.password.PasswordIndicator;
import com.jaldatro.veon.sdk.onboarding.password.PasswordPatterns;
import com.jaldatro.veon.sdk.onboarding.password.PasswordStrengthCalculator;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * A static helper only; the private constructor stops anyone from creating instances.
 */
public final class PasswordIndicatorHintGenerator {

    private PasswordIndicatorHintGenerator() {
    }

    /**
     * Generates Observable with {@link PasswordIndicatorHint},
     * emits first matched or no hint according to {@link PasswordStrengthCalculator} which is used for
     * comparing local strength indicator with global one.
     */
    public static Observable<PasswordIndicatorHint> getHintIndicator(@NotNull final CharSequence password) {
        // An empty password passes this check; it then fails every "one of" pattern.
        Preconditions.checkNotNull(password, "password");

        //password property collection

        /* no uppercase characters */
        final Observable
                <PasswordIndicatorHint> uppercase =
                checkedHint(password, PasswordPatterns.ONE_UPPERCASE_PATTERN, false,
                        PasswordIndicatorHint.NO_UPPERCASE);

        /* no lowercase characters */
        final Observable
                <PasswordIndicatorHint> lowercase =
                checkedHint(password, PasswordPatterns.ONE_LOWERCASE_PATTERN, false,
                        PasswordIndicatorHint.NO_LOWERCASE);

        /* no digits */
        final Observable
                <PasswordIndicatorHint> digit =
                checkedHint(password, PasswordPatterns.ONE_DIGIT_PATTERN, false,
                        PasswordIndicatorHint.NO_DIGIT);

        /* no special characters */
        final Observable
                <PasswordIndicatorHint> special =
                checkedHint(password, PasswordPatterns.ONE_SPECIAL_PATTERN, false,
                        PasswordIndicatorHint.NO_SPECIAL);

        /* running symbols are repeated in a row */
        final Observable
                <PasswordIndicatorHint> running =
                checkedHint(password, PasswordPatterns.REPEATED_SYMBOL_PATTERN, true,
                        PasswordIndicatorHint.REPEATED_CHARS_IN_ROW);

        /* password is correct, no hints */
        final Observable
                <PasswordIndicatorHint> nohint = PasswordStrengthCalculator.getStrengthIndicator(password)
                .filter(new Func1<PasswordIndicator, Boolean>() {
                    // Emits only for a strong password, so that first() still has a value when all
                    // pattern checks pass.
                    @Override
                    public Boolean call(PasswordIndicator passwordStrength) {
                        return passwordStrength == PasswordIndicator.STRENGTH_STRONG;
                    }
                })
                .map(new Func1<PasswordIndicator, PasswordIndicatorHint>() {
                    @Override
                    public PasswordIndicatorHint call(PasswordIndicator passwordStrength) {
                        return PasswordIndicatorHint.NO_HINT;
                    }
                });

              /* local comparing of strength indication */
        final Observable
                <PasswordIndicator> noHintStrength = PasswordStrengthCalculator.getStrengthIndicator(password);

        //property collection to output
        final Observable
                <PasswordIndicatorHint> hint = Observable.merge(uppercase, lowercase, digit, special, running, nohint).first();

        //and correctly output
        return Observable.combineLatest(hint, noHintStrength, new Func2<PasswordIndicatorHint, PasswordIndicator, PasswordIndicatorHint>() {
            @Override
            public PasswordIndicatorHint call(PasswordIndicatorHint passwordIndicatorHint, PasswordIndicator passwordIndicator) {
                // Strong strength overrides the picked hint, so a strong password never shows a
                // hint. For example, "abcdefgh" that is not strong gives NO_UPPERCASE, because
                // uppercase is checked before the digit and special checks.
                return (passwordIndicator == PasswordIndicator.STRENGTH_STRONG) ? PasswordIndicatorHint.NO_HINT : passwordIndicatorHint;
            }
        });
    }

    /**
     * The mechanism for checking a pattern and hint output.
     *
     * @param password     entered password.
     * @param pattern      resource which used for comparing entered password.
     * @param switchLogic  if true returns negative case (must be disallowed), if false returns positive (usual) case
     *                     if no matches {@link PasswordIndicatorHint}
     * @param outputHint   returns true case
     */
    private static Observable<PasswordIndicatorHint> checkedHint(final CharSequence password,
                                                                 final Pattern pattern,
                                                                 final boolean switchLogic,
                                                                 final PasswordIndicatorHint outputHint) {

        // Emits zero or one hint at once, then completes. This is why the order of the merge, not
        // the order of the enum, sets the priority of the hints.
        return Observable.just(password)
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence password) {
                        // The filter passes when find() equals switchLogic. With false, the hint
                        // comes out when the pattern is absent; with true, it comes out when the
                        // pattern is present. find() searches anywhere in the text.
                        return switchLogic == pattern.matcher(password).find();
                    }
                })
                .map(new Func1<CharSequence, PasswordIndicatorHint>() {
                    @Override
                    public PasswordIndicatorHint call(CharSequence password) {
                        return outputHint;
                    }
                });
    }
}
