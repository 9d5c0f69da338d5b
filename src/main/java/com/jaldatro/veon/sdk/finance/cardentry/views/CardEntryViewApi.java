/*
 * Public face of the card entry view: set the number directly or as an action, and observe the
 * card model, scan and info clicks, and focus area.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import rx.Observable;
import rx.functions.Action1;

public interface CardEntryViewApi {

    void setCardNumber(CharSequence cardNumber);

    Action1<CharSequence> setCardNumber();

    Observable<CreditCardModel> getCreditCard();

    Observable<Void> onScanClicks();

    Observable<Void> onInfoClicks();

    Observable<CardEntryLayout.FocusArea> focusArea();

    void requestFocusOnCreditCardField();
}
