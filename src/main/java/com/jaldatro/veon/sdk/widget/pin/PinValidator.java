/*
 * Supplies an Rx predicate for PIN entry fields, creating a new function object for each requested
 * minimum length.
 */
package com.jaldatro.veon.sdk.widget.pin;

import com.jaldatro.common.base.Strings;

import rx.functions.Func1;

public final class PinValidator
{
    private PinValidator()
    {
    }

    public static Func1<CharSequence, Boolean> getPinValidationFunc(final int passCodeLength)
    {
        return new Func1<CharSequence, Boolean>()
        {
            @Override
            public Boolean call(CharSequence code)
            {
                // The isBlank test runs first; with a length of 4, "1234" and "12345" pass and
                // "123" fails.
                return !Strings.isBlank(code) && code.length() >= passCodeLength;
            }
        };
    }
}
