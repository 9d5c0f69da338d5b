package com.jaldatro.veon.sdk.finance.psp.russia.receipt;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Receipt widget provides a summary of a user email and/or msisdn preferences.
 *
 * The view is initially given the default email and msisdn values.
 */
public final class ReceiptPreferenceWidgetPresenter {

    @NotNull
    private final ReceiptPreferenceProvider mReceiptPreferenceProvider;

    @Inject
    public ReceiptPreferenceWidgetPresenter(
            @NotNull final ReceiptPreferenceProvider receiptPreferenceProvider
    ) {
        mReceiptPreferenceProvider = Preconditions.checkNotNull(receiptPreferenceProvider, "receiptPreferenceProvider");
    }

    /**
     * Reads the stored preference once. With none set, it takes the view's defaults, stores them
     * as both final and transient, picks email over msisdn and displays it. Otherwise it displays
     * the final value for the stored preference and follows later changes. Unsubscribing the
     * result stops both bindings.
     */
    @NotNull
    public Subscription bind(
            @NotNull final ReceiptPreferenceWidgetView view
    ) {
        Preconditions.checkNotNull(view, "view");

        // Both display bindings are collected here so that one unsubscribe ends them.
        final CompositeSubscription subscription = new CompositeSubscription();

        // Get the current state of the ReceiptPreference widget.
        Observable<ReceiptPreference> receiptPreference = mReceiptPreferenceProvider.getReceiptPreference()
                .take(1) // there is only one preference to react to. NOTE: always an initialized value!
                .share();

        // passes only flows where no preference is configured
        Observable<ReceiptPreference> noPreference = receiptPreference
                .filter(new Func1<ReceiptPreference, Boolean>() {
                    @Override
                    public Boolean call(ReceiptPreference preference) {
                        // Null is treated the same as NO_PREFERENCE.
                        return preference == null || preference == ReceiptPreference.NO_PREFERENCE;
                    }
                })
                .share();

        // as there is NO preference set, the flow does the following:
        // 0. fetches the default values of both email and msisdn from the view
        // 1. sets them as the final and the transient values
        // 2. selects either email or msisdn as the preference
        // 3. displays the selected value
        Observable<String> initWithDefaultValues = noPreference
                .switchMap(new Func1<ReceiptPreference, Observable<String>>() {
                    @Override
                    public Observable<String> call(final ReceiptPreference noPreference) {

                        // 0. fetches the default value of both email and msisdn from the view
                        Observable<RxPair<String, String>> defaultIdentityObservable = view.getIdentityDefaultEmailMsisdn()
                                .take(1)
                                .doOnNext(new Action1<RxPair<String, String>>() {
                                    // Defaults are stored even when blank, so a later commit or
                                    // resetTransient works from these values.
                                    @Override
                                    public void call(RxPair<String, String> defaultEmailMsisdn) {

                                        // 1. Sets default values as the final values
                                        mReceiptPreferenceProvider.setFinalEmail(defaultEmailMsisdn.first);
                                        mReceiptPreferenceProvider.setFinalMsisdn(defaultEmailMsisdn.second);

                                        // 1. Sets default values as the cache (transient) values
                                        mReceiptPreferenceProvider.setTransientEmail(defaultEmailMsisdn.first);
                                        mReceiptPreferenceProvider.setTransientMsisdn(defaultEmailMsisdn.second);
                                    }
                                })
                                .share();

                        // 2. Select email as the final value if there is a default email
                        Observable<RxPair<ReceiptPreference, String>> setDefaultEmail = defaultIdentityObservable
                                .filter(new Func1<RxPair<String, String>, Boolean>() {
                                    @Override
                                    public Boolean call(RxPair<String, String> defaultEmailMsisdn) {
                                        // The email wins whenever it is not blank, even when a
                                        // msisdn exists too.
                                        return !Strings.isBlank(defaultEmailMsisdn.first);
                                    }
                                })
                                .map(new Func1<RxPair<String, String>, RxPair<ReceiptPreference, String>>() {
                                    @Override
                                    public RxPair<ReceiptPreference, String> call(RxPair<String, String> defaultEmailMsisdn) {
                                        return new RxPair<>(ReceiptPreference.EMAIL, defaultEmailMsisdn.first);
                                    }
                                });

                        // 2. Select msisdn as the final value if there is NO default email but a msisdn
                        Observable<RxPair<ReceiptPreference, String>> setDefaultMsisdn = defaultIdentityObservable
                                .filter(new Func1<RxPair<String, String>, Boolean>() {
                                    @Override
                                    public Boolean call(RxPair<String, String> defaultEmailMsisdn) {
                                        // The msisdn is used only when the email is blank and the
                                        // msisdn is not.
                                        return Strings.isBlank(defaultEmailMsisdn.first) && !Strings.isBlank(defaultEmailMsisdn.second);
                                    }
                                })
                                .map(new Func1<RxPair<String, String>, RxPair<ReceiptPreference, String>>() {
                                    @Override
                                    public RxPair<ReceiptPreference, String> call(RxPair<String, String> defaultEmailMsisdn) {
                                        return new RxPair<>(ReceiptPreference.MSISDN, defaultEmailMsisdn.second);
                                    }
                                });

                        // The two filters exclude each other, so at most one pair is emitted. If
                        // both defaults are blank, no preference is set and nothing is displayed.
                        return Observable
                                .merge(setDefaultEmail, setDefaultMsisdn)
                                .doOnNext(new Action1<RxPair<ReceiptPreference, String>>() {
                                    // Setting the preference here does not restart this flow,
                                    // because the preference stream above was limited by take(1).
                                    @Override
                                    public void call(RxPair<ReceiptPreference, String> preference) {
                                        // set the selected default as the current preference
                                        mReceiptPreferenceProvider.setReceiptValuePreference(preference.first);
                                    }
                                })
                                .map(new Func1<RxPair<ReceiptPreference, String>, String>() {
                                    @Override
                                    public String call(RxPair<ReceiptPreference, String> receiptPreferenceStringRxPair) {
                                        return receiptPreferenceStringRxPair.second;
                                    }
                                });
                    }
                });

        // Displays the default that was chosen, when there is one.
        subscription.add(RxUi.bind(initWithDefaultValues, view.setDisplayValue()));

        // This filter handles all messages that do not have a receiptPreference preference == ReceiptPreference.NO_PREFERENCE
        Observable<ReceiptPreference> hasPreference = receiptPreference
                .filter(new Func1<ReceiptPreference, Boolean>() {
                    @Override
                    public Boolean call(ReceiptPreference preference) {
                        return preference != null && preference != ReceiptPreference.NO_PREFERENCE;
                    }
                })
                .share();

        // switchMap onto the final subject keeps the display in step with later setFinalEmail
        // calls until unsubscribed.
        Observable<String> onEmail = hasPreference
                .filter(filterByPreference(ReceiptPreference.EMAIL, true))
                .switchMap(new Func1<ReceiptPreference, Observable<String>>() {
                    @Override
                    public Observable<String> call(final ReceiptPreference emailReceiptPreference) {
                        return mReceiptPreferenceProvider.getFinalEmail();
                    }
                });

        // Same as the email branch, but for the final msisdn.
        final Observable<String> onMsisdn = hasPreference
                .filter(filterByPreference(ReceiptPreference.MSISDN, true))
                .switchMap(new Func1<ReceiptPreference, Observable<String>>() {
                    @Override
                    public Observable<String> call(ReceiptPreference msisdnReceiptPreference) {
                        return mReceiptPreferenceProvider.getFinalMsisdn();
                    }
                });

        subscription.add(RxUi.bind(Observable.merge(onEmail, onMsisdn), view.setDisplayValue()));

        return subscription;
    }

    @NonNull
    private static Func1<ReceiptPreference, Boolean> filterByPreference(
            final ReceiptPreference preference, final boolean equals) {
        return new Func1<ReceiptPreference, Boolean>() {
            @Override
            public Boolean call(ReceiptPreference receiptPreference) {
                // Passing equals as false inverts the match. Every call in this class passes true.
                return (receiptPreference == preference) == equals;
            }
        };
    }
}
