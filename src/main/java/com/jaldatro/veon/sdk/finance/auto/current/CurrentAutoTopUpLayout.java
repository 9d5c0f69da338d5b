/*
 * Shows the user's current automatic top-up and lets them deactivate it. CurrentAutoTopUpPresenter
 * pushes each loaded item into onCurrentAutoTopUpReceived, which fills the amount, schedule,
 * payment method and note fields and stores the item in a behavior subject. Tapping deactivate
 * opens a confirmation dialog whose yes stream feeds a subject that onDeleteAutoTopUp turns into
 * the stored item's id for TransactionDeleteAutoTopUpPresenter. That presenter's start, error and
 * completed callbacks drive the loading stream and navigate to the error or success screen. Both
 * presenters and the click stream are bound on attach and released on detach.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.current.error.CurrentAutoTopUpErrorKey;
import com.jaldatro.veon.sdk.finance.auto.current.success.CurrentAutoTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.util.AutoTopUpStrategyFormatter;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpView;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class CurrentAutoTopUpLayout extends LinearLayout implements CurrentAutoTopUpView, TransactionDeleteAutoTopUpView {

    @Inject
    CurrentAutoTopUpPresenter mCurrentAutoTopUpPresenter;

    @BindView(R.id.selfcare_topup_auto_current_amount)
    TextView mAmountTextView;

    @BindView(R.id.selfcare_topup_auto_current_when)
    TextView mWhenTextView;

    @BindView(R.id.selfcare_topup_auto_current_payment_method)
    TextView mPaymentMethodTextView;

    @BindView(R.id.selfcare_topup_auto_current_note)
    TextView mNoteTextView;

    @BindView(R.id.selfcare_topup_auto_current_deactivate_button)
    Button mDeleteButton;

    @Inject
    TransactionDeleteAutoTopUpPresenter mDeleteAutoTopUpPresenter;

    /**
     * Emits true when a delete request starts and false when it fails or completes; outside
     * observers read it through getLoadingIndicatorObservable.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();

    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();

    /**
     * Fires once for each tap on the dialog's yes button; onDeleteAutoTopUp maps each firing to an
     * item id.
     */
    private final PublishSubject<Void> mConfirmDeleteAutoTopUpSubject = PublishSubject.create();

    /**
     * Holds the last item shown and, being a BehaviorSubject, replays it to each new subscriber,
     * so a confirmation made after loading resolves to an id at once, while one made before any
     * item arrives waits for the first.
     */
    private final BehaviorSubject<AutoTopUpItem> mAutoTopUpSubject = BehaviorSubject.create();

    /**
     * Replaced on every attach and unsubscribed on detach; holds the deactivate click binding and
     * both presenter bindings.
     */
    private CompositeSubscription mSubscription;

    /**
     * Only a Context constructor exists, so this view is built in code rather than inflated from
     * XML with attributes.
     */
    public CurrentAutoTopUpLayout(final Context context) {
        super(context);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh composite is needed because the previous one was unsubscribed on detach, and
        // RxJava unsubscribes anything added to an already unsubscribed composite straight away.
        mSubscription = new CompositeSubscription();
        // In the layout editor preview the presenters were never injected, so binding is skipped
        // there.
        if (!isInEditMode()) {
            bindViews();
            mSubscription.add(mCurrentAutoTopUpPresenter.bind(this));
            mSubscription.add(mDeleteAutoTopUpPresenter.bind(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the click binding and both presenter bindings added in onAttachedToWindow.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        // Runs once, from the constructor, before injection.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_current_layout, this);

        // Injection is skipped in edit mode, matching the check in onAttachedToWindow.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
        }
    }

    private void bindViews() {
        ClickEvent deactivateClickEvent = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_id),
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_name));

        // Each tap on deactivate builds a new confirmation dialog; subscribe() with no arguments
        // is enough because all the work happens in doOnNext.
        mSubscription.add(RxView.clicks(mDeleteButton)
                .compose(ClickEventUtil.compose(deactivateClickEvent))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        final DeleteAutoTopUpDialog alert = new DeleteAutoTopUpDialog(getContext());
                        // Only a yes tap reaches the confirm subject; cancelling or dismissing the
                        // dialog emits nothing, so no delete is requested.
                        alert.getYes().subscribe(new Action1<Void>() {
                            @Override
                            public void call(final Void aVoid) {
                                mConfirmDeleteAutoTopUpSubject.onNext(null);
                            }
                        });
                        AlertDialogGenerator.show(getContext(), alert);
                    }
                })
                .subscribe()
        );
    }

    @Override
    public Func1<Observable<AutoTopUpItem>, Subscription> onCurrentAutoTopUpReceived() {
        return RxUi.ui(new Action1<AutoTopUpItem>() {
            @Override
            public void call(final AutoTopUpItem item) {
                final AutoTopUpStrategy strategy = item.getStrategy();
                final String strategyFormatted = AutoTopUpStrategyFormatter.format(getContext(), strategy);
                mWhenTextView.setText(strategyFormatted);

                final MoneyAmount amount = item.getAmount();
                // Formatted with the device's default locale as it is when each item arrives.
                final CharSequence amountFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(amount.getValue(), amount.getCurrency(), Locale.getDefault());
                mAmountTextView.setText(amountFormatted);

                // The payment mean id is shown as given, without formatting.
                mPaymentMethodTextView.setText(item.getPaymentMeanId());

                // The note string takes the formatted amount and the formatted schedule as its two
                // arguments, in that order.
                mNoteTextView.setText(
                        getContext().getString(R.string.selfcare_topup_auto_current_note, amountFormatted, strategyFormatted)
                );

                // Published only after the fields are set, so a later confirmation deletes the
                // item currently on screen.
                mAutoTopUpSubject.onNext(item);
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> onDeleteAutoTopUp() {
        // Each confirmation switches to the id of the latest item. The inner stream takes only one
        // item, so items received after a confirmation emit no id until the next confirmation.
        return mConfirmDeleteAutoTopUpSubject
                .asObservable()
                .switchMap(new Func1<Void, Observable<String>>() {
                    @Override
                    public Observable<String> call(final Void aVoid) {
                        return mAutoTopUpSubject.map(new Func1<AutoTopUpItem, String>() {
                            @Override
                            public String call(final AutoTopUpItem autoTopUpItem) {
                                return autoTopUpItem.getId();
                            }
                        }).take(1);
                    }
                });
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> onDeleteAutoTopUpStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> onDeleteAutoTopUpError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {
                // Logs the failure with its cause before hiding the indicator and opening the
                // error screen.
                Timber.e(fetchingError.getError(), "onDeleteAutoTopUpError");

                mLoadingIndicatorPublisher.onNext(false);
                NavigationEngine.goTo(getContext(), new CurrentAutoTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onDeleteAutoTopUpCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                // On success the loading indicator is cleared first, then the success screen is
                // opened.
                mLoadingIndicatorPublisher.onNext(false);
                NavigationEngine.goTo(getContext(), new CurrentAutoTopUpSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * asObservable hides the subject, so callers can observe loading state but cannot emit into
     * it.
     */
    public Observable<Boolean> getLoadingIndicatorObservable() {
        return mLoadingIndicatorPublisher.asObservable();
    }

    public Observable<Void> getErrorIndicatorObservable() {
        return mErrorIndicatorPublisher.asObservable();
    }
}
