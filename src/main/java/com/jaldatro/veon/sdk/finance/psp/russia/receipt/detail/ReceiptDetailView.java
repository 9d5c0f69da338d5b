/*
 * Contract the presenter binds to. Observable methods are event sources from the screen, while
 * each Func1 takes a presenter stream and returns the Subscription that applies its values to the
 * screen.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail;

import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ReceiptDetailView {

    Observable<Void> onLoad();

    Observable<CharSequence> onEmailChanged();

    Observable<CharSequence> onMsisdnChanged();

    Observable<ReceiptPreference> onSaved();

    Observable<Void> onCancel();

    Func1<Observable<ReceiptPreference>, Subscription> preferenceSet();

    Func1<Observable<String>, Subscription> emailPreferenceSet();

    Func1<Observable<String>, Subscription> msisdnPreferenceSet();

    Func1<Observable<Boolean>, Subscription> emailValidation();

    Func1<Observable<Boolean>, Subscription> msisdnValidation();
}
