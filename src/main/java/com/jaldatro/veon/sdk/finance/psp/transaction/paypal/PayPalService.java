/*
 * Declares the PayPal completion call: a stream of CharSequence pairs goes in and a stream of
 * loader State values comes out.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction.paypal;

import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public interface PayPalService {

    Observable<State> completeTransaction(@NotNull Observable<RxPair<CharSequence, CharSequence>> requests);

}
