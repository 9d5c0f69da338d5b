package com.jaldatro.common.rx.validators;

import com.jaldatro.common.base.Strings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public final class PhoneValidator {

    private PhoneValidator() {
    }

    /**
     * Returns whether provided phone is non-empty.
     */
    @NotNull
    private static Boolean phoneValid(@Nullable CharSequence phone) {
        // Only emptiness is checked; digits, length and format are not.
        return !Strings.isEmpty(phone);
    }

    /**
     * Returns an action for Func1 that checks if provided string is a non-empty phone.
     */
    @NotNull
    public static Func1<CharSequence, Boolean> getPhoneValidityFunc() {
        return new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence phone) {
                // Gives the same result as phoneValid, so getPhoneValidity emits the same answer.
                return phoneValid(phone);
            }
        };
    }

    /**
     * Returns observable that emits a single event telling whether provided string is a valid phone.
     */
    @NotNull
    static Observable<Boolean> getPhoneValidity(@NotNull CharSequence phone) {
        // Emits exactly one Boolean and completes; the check runs on subscription.
        return Observable.just(phone).map(getPhoneValidityFunc());
    }

}
