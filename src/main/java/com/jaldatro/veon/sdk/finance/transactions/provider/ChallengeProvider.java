/*
 * Contract for a holder that stores a challenge string and publishes it as a stream.
 */
package com.jaldatro.veon.sdk.finance.transactions.provider;

import rx.Observable;

public interface ChallengeProvider {

    Observable<String> getChallenge();

    void setChallenge(String challenge);
}
