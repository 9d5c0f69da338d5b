/*
 * Connects a receipt-detail screen to the ReceiptPreferenceProvider. When the view loads, the
 * provider's transient email and phone and its stored receipt choice are pushed into the view.
 * Text edits are validated and written back as transient values, saving commits the chosen
 * preference, and cancelling resets the transient values. Every binding started by bind hangs off
 * the single returned Subscription, so unsubscribing it tears all of them down at once.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.rx.validators.EmailValidator;
import com.jaldatro.common.rx.validators.PhoneValidator;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class ReceiptDetailPresenter {

    /**
     * Source and sink of all receipt data for this screen: it is read on load, written on each
     * edit, and committed or reset on save or cancel.
     */
    @NotNull
    private final ReceiptPreferenceProvider mProvider;

    @Inject
    public ReceiptDetailPresenter(@NotNull ReceiptPreferenceProvider provider) {
        mProvider = Preconditions.checkNotNull(provider, "provider");
    }

    @NotNull
    public Subscription bind(@NotNull final ReceiptDetailView view) {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // share() lets the three switchMaps below use one upstream subscription to the view's load
        // events instead of each subscribing separately.
        final Observable<Void> onLoad = view.onLoad().share();

        // Each load switches to a fresh provider query, but take(1) keeps only the first value for
        // the whole bind. Because take(1) comes before the null filter, a null first value means
        // the email field is never prefilled during this bind.
        final Observable<String> emailPreference = onLoad.switchMap(new Func1<Void, Observable<String>>() {
            @Override
            public Observable<String> call(Void aVoid) {
                return mProvider.getTransientEmail();
            }
        }).take(1).filter(new FilterNotNull<String>());

        subscription.add(RxUi.bind(emailPreference, view.emailPreferenceSet()));

        // Same as the email path: the first transient phone value prefills the view once, and a
        // null first value leaves it empty.
        final Observable<String> msisdnPreference = onLoad.switchMap(new Func1<Void, Observable<String>>() {
            @Override
            public Observable<String> call(Void aVoid) {
                return mProvider.getTransientMsisdn();
            }
        }).take(1).filter(new FilterNotNull<String>());

        subscription.add(RxUi.bind(msisdnPreference, view.msisdnPreferenceSet()));

        // Has no take(1), so every preference the provider emits after a load reaches the view,
        // except null and NO_PREFERENCE, which leave the view's current selection in place.
        final Observable<ReceiptPreference> defaultPreference = onLoad.switchMap(new Func1<Void, Observable<ReceiptPreference>>() {
            @Override
            public Observable<ReceiptPreference> call(Void aVoid) {
                return mProvider.getReceiptPreference();
            }
        }).filter(new FilterNotNull<ReceiptPreference>()).filter(new Func1<ReceiptPreference, Boolean>() {
            @Override
            public Boolean call(ReceiptPreference receiptPreference) {
                return receiptPreference != ReceiptPreference.NO_PREFERENCE;
            }
        });

        subscription.add(RxUi.bind(defaultPreference, view.preferenceSet()));

        // Each text stream is shared because it feeds both a validator and a provider write.
        final Observable<CharSequence> emailChanged = view.onEmailChanged().share();
        final Observable<CharSequence> msisdnChanged = view.onMsisdnChanged().share();

        // Emits one validity flag per edit, so the view's validation state follows every
        // keystroke.
        Observable<Boolean> emailValid = emailChanged.map(EmailValidator.getEmailValidityFunc());
        subscription.add(RxUi.bind(emailValid, view.emailValidation()));

        Observable<Boolean> msisdnValid = msisdnChanged.map(PhoneValidator.getPhoneValidityFunc());
        subscription.add(RxUi.bind(msisdnValid, view.msisdnValidation()));


        // Every edit, valid or not, is stored as the transient value that the load path above
        // reads back.
        subscription.add(emailChanged.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence email) {
                mProvider.setTransientEmail(email.toString());
            }
        }));

        subscription.add(msisdnChanged.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence msisdn) {
                mProvider.setTransientMsisdn(msisdn.toString());
            }
        }));

        // Saving hands the preference chosen in the view to the provider's commit.
        subscription.add(view.onSaved().doOnNext(new Action1<ReceiptPreference>() {
            @Override
            public void call(ReceiptPreference receiptPreference) {
                mProvider.commit(receiptPreference);
            }
        }).subscribe());

        // Cancelling discards the transient values that the edit listeners above stored.
        subscription.add(view.onCancel().doOnNext(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mProvider.resetTransient();
            }
        }).subscribe());

        // The caller owns this composite and must unsubscribe it when the view goes away.
        return subscription;
    }
}
