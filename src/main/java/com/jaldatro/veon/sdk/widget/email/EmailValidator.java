package com.jaldatro.veon.sdk.widget.email;

import android.support.annotation.NonNull;

import javax.inject.Inject;

import rx.functions.Func1;

/**
 * Injectable email check for the SDK's presenters; the pattern is the one of
 * com.jaldatro.common.rx.validators.EmailValidator.
 */
public class EmailValidator {

    @Inject
    public EmailValidator() {
    }

    /**
     * A function that tells whether the given text is an email address; null gives false.
     */
    @NonNull
    public Func1<CharSequence, Boolean> getEmailValidityFunc() {
        return com.jaldatro.common.rx.validators.EmailValidator.getEmailValidityFunc();
    }
}
