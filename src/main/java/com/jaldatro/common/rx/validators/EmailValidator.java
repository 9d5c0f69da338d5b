package com.jaldatro.common.rx.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public final class EmailValidator {

    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[\\p{L}\\p{N}" + Pattern.quote("_") + "!#$%&'*+/=?`{|}~^-]+" +
                    "(?:\\." + "[\\p{L}\\p{N}" + Pattern.quote("_") + "!#$%&'*+/=?`{|}~^-]+)*" +
                    "@(?:[\\p{L}\\p{N}]+\\.)+[\\p{L}]{2,6}$");

    private EmailValidator() {
    }

    /**
     * Returns whether provided string matches against email pattern.
     */
    @NotNull
    static Boolean emailMatches(@Nullable CharSequence email) {
        boolean isValid = false;
        // A null input yields false rather than throwing.
        if (email != null) {
            final Matcher matcher = EMAIL_PATTERN.matcher(email);
            isValid = matcher.matches();
        }
        return isValid;
    }

    /**
     * Returns observable that emits a single event telling whether provided string matches against email pattern.
     */
    @NotNull
    static Observable<Boolean> getEmailValidity(@NotNull CharSequence email) {
        // Emits exactly one Boolean and completes; matching runs on subscription, not when this is
        // called.
        return Observable.just(email).map(getEmailValidityFunc());
    }


    /**
     * Returns an action for Func1 that checks if provided string matches against
     * - <code>/^[\p{L}\p{N}\_\!\#\$\%\&\'\*\+\/\=\?\`\{\|\}\~\^\-]+(?:\.[\p{L}\p{N}\_\!\#\$\%\&\'\*\+\/\=\?\`\{\|\}\~\^\-]+)*@(?:[\p{L}\p{N}]+\.)+[\p{L}]{2,6}$/</code>
     */
    @NotNull
    public static Func1<CharSequence, Boolean> getEmailValidityFunc() {
        return new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence email) {
                return emailMatches(email);
            }
        };
    }
}
