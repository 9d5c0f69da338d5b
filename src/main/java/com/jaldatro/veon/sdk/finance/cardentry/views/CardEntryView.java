/*
 * Contract between the presenter and the card entry view. Observables supply field text, focus and
 * user requests, and each Func1 takes a presenter stream and returns the Subscription that applies
 * it to the view, so the presenter can collect and later cancel every binding. The expiry error
 * binding produces nothing until both focus streams have emitted once.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

interface CardEntryView {

    Observable<CharSequence> getCardNumberChanges();

    Observable<CharSequence> getExpiryMonthChanges();

    Observable<CharSequence> getExpiryYearChanges();

    Observable<CharSequence> getCvvChanges();

    Observable<Boolean> getExpiryMonthFocusChanges();

    Observable<Boolean> getExpiryYearFocusChanges();

    Func1<Observable<String>, Subscription> getExpiryMonthChangedSubscriber();

    Func1<Observable<String>, Subscription> getExpiryYearChangedSubscriber();

    Func1<Observable<CardType>, Subscription> getCardTypeChangedSubscriber();

    Func1<Observable<Boolean>, Subscription> hideCreditCardError();

    Func1<Observable<Boolean>, Subscription> hideExpirationDateError();

    Func1<Observable<Boolean>, Subscription> hideCvvField();

    /**
     * The Void values are bare signals; only their arrival matters.
     */
    Func1<Observable<Void>, Subscription> moveUserToEnteringCvv();

    Func1<Observable<String>, Subscription> setFormattedCreditCardNumber();

    Observable<Void> userRequestExtraFields();

    Observable<Void> userRequestCreditCardInput();

    Func1<Observable<CardEntryUiStages>, Subscription> showUiStages();

    /**
     * Receives a model for a valid card and null otherwise.
     */
    Func1<Observable<CreditCardModel>, Subscription> creditCard();

    Func1<Observable<Boolean>, Subscription> enabledNextAction();

}
