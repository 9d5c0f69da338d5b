/*
 * The presenter reads one default email/MSISDN pair from this view and binds display values
 * through setDisplayValue.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.receipt;

import com.jaldatro.common.rx.tuples.RxPair;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ReceiptPreferenceWidgetView {
    Observable<RxPair<String, String>> getIdentityDefaultEmailMsisdn();

    Func1<Observable<String>, Subscription> setDisplayValue();
}
