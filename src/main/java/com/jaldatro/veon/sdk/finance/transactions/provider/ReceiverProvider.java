/*
 * Contract for a holder that stores a receiver string and publishes it as a stream.
 */
package com.jaldatro.veon.sdk.finance.transactions.provider;

import rx.Observable;

public interface ReceiverProvider {

    Observable<String> getReceiver();

    void setReceiver(String receiver);
}
