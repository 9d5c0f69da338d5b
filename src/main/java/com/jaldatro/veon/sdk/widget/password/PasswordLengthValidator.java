/*
 * Checks that a password's length is within the inclusive range 8 to 12, offered as a one-value
 * Observable, a reusable predicate, or a function that passes the text through or yields null.
 */
package com.jaldatro.veon.sdk.widget.password;

import com.jaldatro.common.base.Preconditions;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

/**
 * Validates a password by its length.
 */
public final class PasswordLengthValidator {

    private static final int PASSWORD_MAX_LENGTH = 12;

    private static final int PASSWORD_MIN_LENGTH = 8;

    @Inject
    public PasswordLengthValidator() {
    }

    /**
     * Validates if a password length is correct.
     *
     * @param password entered password.
     */
    @NotNull
    public Observable<Boolean> getPasswordValidity(@NotNull CharSequence password) {
        Preconditions.checkNotNull(password, "password");
        // Emits exactly one Boolean and then completes; null input is rejected before the stream
        // is built.
        return Observable
                .just(password)
                .map(getPasswordValidityFunc());
    }


    @NotNull
    public Func1<CharSequence, Boolean> getPasswordValidityFunc() {
        return new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence password) {
                // Both bounds are inclusive: 8 and 12 characters are valid, while 7 and 13 are
                // not.
                return password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
            }
        };
    }

    @NotNull
    public Func1<CharSequence, CharSequence> getPasswordValidated() {
        return new Func1<CharSequence, CharSequence>() {
            @Override
            public CharSequence call(CharSequence password) {
                // Out-of-range text maps to null rather than being dropped, so a caller using this
                // in map receives null values downstream.
                return (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) ? null : password;
            }
        };
    }
}
