/*
 * Turns the card entry view's text, focus and click streams into display updates and a current
 * stage. bind merges the four text fields into one stream of RawCreditCard, and from it derives
 * the card icon, formatted fields, error and CVV visibility, the enabled state of the next action,
 * and the card model or null. Several streams write stages into one BehaviorSubject that lives as
 * long as the presenter and drives showUiStages. Every subscription goes into the returned
 * Subscription, and the hot streams are connected last so each branch is attached before values
 * flow.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.cardentry.internal.model.RawCreditCard;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func4;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

final class CardEntryPresenter {

    /**
     * Only the first extra-fields request in each 500 ms window is used; further requests inside
     * that window are dropped.
     */
    private static final int SHAKE_DURATION = 500;
    /**
     * throttleLast keeps only the last combined focus value in each 20 ms window, so moving from
     * month to year (false, then true) can reach the expiry binding as a single true.
     */
    private static final int EXPIRY_THROTTLE_TIMEOUT = 20;
    /**
     * Kept outside bind, so the stage survives rebinding; it starts at EMPTY and hands the latest
     * stage to each new subscriber.
     */
    private final BehaviorSubject<CardEntryUiStages> mUiStatePublisher;

    CardEntryPresenter() {
        mUiStatePublisher = BehaviorSubject.create(CardEntryUiStages.EMPTY);
    }

    /**
     * The caller owns the returned Subscription and ends every binding by unsubscribing it.
     */
    Subscription bind(@NonNull CardEntryView internalView) {
        Preconditions.checkNotNull(internalView);

        // Each text stream starts with an empty string because combineLatest waits until all
        // sources have emitted, so the first RawCreditCard, with all fields empty, is ready as
        // soon as the stream is connected. publish makes it hot, and nothing flows until connect
        // at the end of this method.
        CompositeSubscription root = new CompositeSubscription();

        // create observable fetching view fields
        ConnectableObservable<RawCreditCard> rawCreditCardObservable = Observable.combineLatest(
                internalView.getCardNumberChanges().startWith(""),
                internalView.getExpiryMonthChanges().startWith(""),
                internalView.getExpiryYearChanges().startWith(""),
                internalView.getCvvChanges().startWith(""),
                new Func4<CharSequence, CharSequence, CharSequence, CharSequence, RawCreditCard>() {
                    @Override
                    public RawCreditCard call(CharSequence cardNumber, CharSequence expiryMonth, CharSequence expiryYear, CharSequence cvv) {
                        return new RawCreditCard(cardNumber.toString(), expiryMonth.toString(),
                                expiryYear.toString(), cvv.toString());
                    }
                }
        ).observeOn(Schedulers.computation()).publish();

        // replay(1) keeps the latest card so an extra-fields request can read the current card at
        // once instead of waiting for the next keystroke.
        ConnectableObservable<RawCreditCard> lastRawCreditCardObservable = rawCreditCardObservable.replay(1);
        root.add(lastRawCreditCardObservable.subscribe());

        // Each throttled request is replaced by the latest card; switchMap drops a pending lookup
        // when a newer request arrives, and share lets the error and stage branches use one
        // subscription to the view's clicks.
        Observable<RawCreditCard> userRequestExtraFieldsObservable = internalView.userRequestExtraFields()
                .throttleFirst(SHAKE_DURATION, TimeUnit.MILLISECONDS)
                .switchMap(new Func1<Void, Observable<RawCreditCard>>() {
                    @Override
                    public Observable<RawCreditCard> call(Void aVoid) {
                        // take(1) completes after the replayed card, so each request yields
                        // exactly one card.
                        return lastRawCreditCardObservable.take(1);
                    }
                })
                .share();

        // bind card icon for detected card type
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToCardType())
                        .distinctUntilChanged(),
                internalView.getCardTypeChangedSubscriber()
        ));

        // bind card number
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToFormattedCardNumber())
                        .distinctUntilChanged(),
                internalView.setFormattedCreditCardNumber()
        ));

        // bind expiration month
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToFormattedExpiryMonth())
                        .distinctUntilChanged(),
                internalView.getExpiryMonthChangedSubscriber()
        ));

        // bind expiration year
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToFormattedExpiryYear())
                        .distinctUntilChanged(),
                internalView.getExpiryYearChangedSubscriber()
        ));

        // The next action is enabled or disabled only when the minimum-length check changes its
        // result.
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToIsCardNumberLengthReachMinimum())
                        .distinctUntilChanged(),
                internalView.enabledNextAction()
        ));

        // A request emits whether the number is valid, and any edit emits true, so the error shows
        // after an invalid request and hides on the next keystroke. Example: invalid request gives
        // false (shown), typing gives true (hidden). A second invalid request with no typing in
        // between emits nothing new, because of distinctUntilChanged.
        Observable<Boolean> hideCreditCardErrorObservable = Observable.merge(
                userRequestExtraFieldsObservable
                        .compose(RawCreditCard.transformToIsCardNumberValid()),
                internalView.getCardNumberChanges()
                        .map(new Func1<CharSequence, Boolean>() {
                            @Override
                            public Boolean call(CharSequence charSequence) {
                                return Boolean.TRUE;
                            }
                        })
        )
                .distinctUntilChanged();
        root.add(RxUi.bind(
                hideCreditCardErrorObservable,
                internalView.hideCreditCardError()
        ));

        // True while either expiry field has focus; nothing emits until both focus streams have
        // emitted once.
        Observable<Boolean> expiryFieldsFocus = Observable.combineLatest(
                internalView.getExpiryMonthFocusChanges(),
                internalView.getExpiryYearFocusChanges(),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean monthFieldHasFocus, Boolean yearFieldHasFocus) {
                        return monthFieldHasFocus || yearFieldHasFocus;
                    }
                }
        )
                .throttleLast(EXPIRY_THROTTLE_TIMEOUT, TimeUnit.MILLISECONDS);

        // The expiry error stays hidden when both fields are blank, when the date is valid, or
        // while the user is still in an expiry field with either part incomplete. Example: month
        // "1", year empty and month focused gives true (hidden); the same text after focus leaves
        // gives false (shown).
        root.add(RxUi.bind(
                Observable.combineLatest(
                        expiryFieldsFocus,
                        rawCreditCardObservable,
                        new Func2<Boolean, RawCreditCard, Boolean>() {
                            @Override
                            public Boolean call(Boolean anyExpireFieldHasFocus, RawCreditCard rawCreditCard) {
                                String month = rawCreditCard.getExpireMonth();
                                String year = rawCreditCard.getExpireYear();

                                boolean isBlankFields = Strings.isBlank(month) && Strings.isBlank(year);
                                // Two characters mark a part as complete: "1" is incomplete, "01"
                                // is not.
                                boolean isIncompleteFields = month.length() < 2 || year.length() < 2;
                                return isBlankFields ||
                                        rawCreditCard.isExpirationDateValid() ||
                                        anyExpireFieldHasFocus && isIncompleteFields;
                            }
                        }
                ),
                internalView.hideExpirationDateError()
        ));

        // The CVV field is hidden when the detected type is Maestro; with no distinctUntilChanged,
        // every card emission re-sends the value.
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToIsCardTypeMaestro()),
                internalView.hideCvvField()
        ));

        // The user is moved to CVV only when expiry validity changes from false to true; false
        // values are filtered out and true becomes a bare Void signal.
        root.add(RxUi.bind(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToIsExpirationDateValid())
                        .distinctUntilChanged()
                        .filter(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean isExpirationDateValid) {
                                return isExpirationDateValid;
                            }
                        })
                        .map(new Func1<Boolean, Void>() {
                            @Override
                            public Void call(Boolean aBoolean) {
                                return null;
                            }
                        }),
                internalView.moveUserToEnteringCvv()
        ));

        // Four streams write stages from different sources, including the computation scheduler
        // and view events, so they share one serialized writer.
        SerializedSubject<CardEntryUiStages, CardEntryUiStages> uiStateWriter = mUiStatePublisher.toSerialized();

        // Every change of the raw number writes EMPTY for an empty number and INPUT_CREDIT_CARD
        // otherwise.
        root.add(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformToRawCardNumber())
                        .distinctUntilChanged()
                        .map(new Func1<String, CardEntryUiStages>() {
                            @Override
                            public CardEntryUiStages call(String rawCreditCard) {
                                return Strings.isEmpty(rawCreditCard)
                                        ? CardEntryUiStages.EMPTY
                                        : CardEntryUiStages.INPUT_CREDIT_CARD;
                            }
                        })
                        .subscribe(uiStateWriter)
        );

        // A request with a valid number moves to INPUT_EXTRA_FIELDS; invalid ones are filtered out
        // here and only surface through the error binding above.
        root.add(
                userRequestExtraFieldsObservable
                        .compose(RawCreditCard.transformFilterByIsCreditCardNumberValid())
                        .map(new Func1<RawCreditCard, CardEntryUiStages>() {
                            @Override
                            public CardEntryUiStages call(RawCreditCard rawCreditCard) {
                                return CardEntryUiStages.INPUT_EXTRA_FIELDS;
                            }
                        })
                        .subscribe(uiStateWriter)
        );

        // The user asking to edit the card again always returns the stage to INPUT_CREDIT_CARD.
        root.add(
                internalView.userRequestCreditCardInput()
                        .map(new Func1<Void, CardEntryUiStages>() {
                            @Override
                            public CardEntryUiStages call(Void aVoid) {
                                return CardEntryUiStages.INPUT_CREDIT_CARD;
                            }
                        })
                        .subscribe(uiStateWriter)
        );

        // Each fully valid card writes COMPLETE.
        root.add(
                rawCreditCardObservable
                        .compose(RawCreditCard.transformFilterByIsValid())
                        .map(new Func1<RawCreditCard, CardEntryUiStages>() {
                            @Override
                            public CardEntryUiStages call(RawCreditCard rawCreditCard) {
                                return CardEntryUiStages.COMPLETE;
                            }
                        })
                        .subscribe(uiStateWriter)
        );

        // The view gets each stage only when it differs from the last one, and gets the current
        // stage at once on bind.
        root.add(
                RxUi.bind(
                        mUiStatePublisher.asObservable().distinctUntilChanged(),
                        internalView.showUiStages()
                )
        );

        // Valid cards become a new CreditCardModel and invalid ones null; consecutive nulls
        // collapse into one emission.
        root.add(
                RxUi.bind(
                        rawCreditCardObservable
                                .map(new Func1<RawCreditCard, CreditCardModel>() {
                                    @Nullable
                                    @Override
                                    public CreditCardModel call(@NonNull RawCreditCard creditCard) {
                                        return creditCard.isValid()
                                                ? new CreditCardModel(creditCard)
                                                : null;
                                    }
                                })
                                .distinctUntilChanged(),
                        internalView.creditCard()
                )
        );

        // The replay is connected before its source so it is already subscribed when the source
        // starts; connecting the source then sends the empty first card to every branch above.
        root.add(lastRawCreditCardObservable.connect());
        root.add(rawCreditCardObservable.connect());
        return root;
    }
}
