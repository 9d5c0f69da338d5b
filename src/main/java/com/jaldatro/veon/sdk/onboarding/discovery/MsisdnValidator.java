/*
 * Declares the asynchronous phone-number checks used in onboarding discovery. One emits a validity
 * result for a number. The other strips leading zeros and reports whether the trimmed number is
 * valid.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.common.rx.tuples.RxPair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;

public interface MsisdnValidator
{
    @NotNull Observable<MsisdnValidatorResult> validateMsisdn(@Nullable String userPrefix, @Nullable String msisdn);

    @NotNull
    Observable<RxPair<CharSequence, Boolean>> suppressZeroDigits(@Nullable String countryDialingCode,
                                                                 @NotNull CharSequence msisdn);
}
