/*
 * Builds the screen for setting up an automatic top-up. It shows the chosen strategy, an amount
 * entry, the active payment card, a terms-and-conditions link and an activate button. The layout
 * acts as the view for AutoTransactionPresenter and PaymentMeansPresenter, which it binds each
 * time it is attached. The presenters read observables from it, such as loadData,
 * paymentMeanIdReceived and onActivateButtonClicked, and take back Func1 handlers that run UI
 * changes on the main thread. Loading and error signals are relayed through PublishSubjects that
 * the enclosing code reads, and all subscriptions made on attach are ended on detach.
 */
package com.jaldatro.veon.sdk.finance.auto.create;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.create.error.CreateAutoTopUpErrorKey;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.StrategyType;
import com.jaldatro.veon.sdk.finance.auto.util.AutoTopUpStrategyFormatter;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansView;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardKey;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansKey;
import com.jaldatro.veon.sdk.finance.psp.utils.CreditCardTailFormatter;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionView;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountEntryLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.PaymentsClickableSpan;
import com.jaldatro.veon.sdk.widget.BottomSheetDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class CreateAutoTopUpLayout extends LinearLayout implements AutoTransactionView, PaymentMeansView {

    /**
     * Number of trailing card digits passed to CreditCardTailFormatter when the active card is
     * shown.
     */
    private static final int VISIBLE_CARD_TAIL = 4;

    @BindView(R.id.selfcare_topup_auto_create_edit_strategy_wrapper)
    RelativeLayout mEditStrategyWrapperLayout;

    @BindView(R.id.selfcare_topup_auto_create_strategy)
    TextView mEditStrategyContentTextView;

    @BindView(R.id.selfcare_topup_amount_entry_layout)
    AmountEntryLayout mAmountEntry;

    @BindView(R.id.widget_selfcare_card_icon)
    ImageView mPaymentMeanIcon;

    @BindView(R.id.widget_selfcare_existing_credit_card_layout)
    View mPaymentMeanItemLayout;

    @BindView(R.id.widget_selfcare_card_number_value)
    TextView mPaymentMeanCardNumberTextView;

    @BindView(R.id.widget_selfcare_card_change)
    TextView mPaymentMeanChangeTextView;

    @BindView(R.id.selfcare_topup_auto_create_activate)
    Button mActivateButton;

    @BindView(R.id.widget_selfcare_enter_credit_card_button)
    LinearLayout mAddCreditCardButtonLayout;

    @BindView(R.id.selfcare_topup_auto_create_terms_conditions)
    TextView mTermsConditionsTextView;

    @Inject
    AutoTransactionPresenter mTransactionPresenter;

    @Inject
    AutoTransactionDataProvider mAutoTransactionDataProvider;

    @Inject
    PaymentMeansPresenter mPaymentMeansPresenter;

    /**
     * Shared activate-click stream created in bindViews; until the view is first attached it is
     * null, and so is what onActivateButtonClicked returns.
     */
    private Observable<Void> mActivateButtonClick;

    /**
     * Holds every subscription made in bindViews; a new one is created on each attach and ended on
     * detach.
     */
    private CompositeSubscription mSubscription;
    /**
     * Kept apart from mSubscription so that opening the strategy sheet again can drop the previous
     * sheet's subscription without ending the others.
     */
    private Subscription mStrategySheetSubscription;

    /**
     * These subjects do not replay: a value emitted before someone subscribes is lost, so the
     * order of binding and emitting matters.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();
    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();
    private final PublishSubject<Void> mLoadDataPublisher = PublishSubject.create();
    /**
     * Carries each payment mean shown by onActivePaymentMeanFound on to paymentMeanIdReceived.
     */
    private final PublishSubject<PaymentMean> mPaymentMeanPublisher = PublishSubject.create();

    /**
     * Only a Context constructor exists, and the whole layout is built and injected here, before
     * the view is attached.
     */
    public CreateAutoTopUpLayout(final Context context) {
        super(context);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor, injection is skipped in buildLayout, so the injected providers
        // this binding needs would be missing.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends the button, strategy and presenter subscriptions so no callback touches these views
        // after detach; the next attach builds a fresh set.
        SubscriptionUtils.unsubscribe(mSubscription);
        SubscriptionUtils.unsubscribe(mStrategySheetSubscription);
    }

    private void buildLayout() {
        // Must come first, because the lines below read view fields such as
        // mTermsConditionsTextView.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_create_layout, this);
        if (!isInEditMode()) {
            // Fills the three @Inject fields used later by bindViews.
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            final String termsAndConditionsPattern = getContext().getString(R.string.selfcare_topup_terms_and_conditions_pattern);
            // The pattern string is the link text, and it is formatted into the full sentence.
            final String termsAndConditions = getContext().getString(R.string.selfcare_topup_terms_and_conditions, termsAndConditionsPattern);

            SpannableString spannableString = new SpannableString(termsAndConditions);
            ClickEvent clickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_terms_and_conditions_id), getResources().getString(R.string.click_selfcare_topup_auto_create_terms_and_conditions_name));
            // The clickable span covers the last pattern-length characters. For example, with a
            // 40-character sentence and a 12-character pattern, it spans characters 28 to 40,
            // which matches the link only when the pattern ends the sentence.
            spannableString.setSpan(new PaymentsClickableSpan(clickEvent), spannableString.length() - termsAndConditionsPattern.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTermsConditionsTextView.setText(spannableString);
            // Without LinkMovementMethod, the TextView does not pass taps to the clickable span.
            mTermsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindViews() {
        // Replaced on every attach, since the previous one was ended on detach.
        mSubscription = new CompositeSubscription();
        // activate button
        Observable<Void> validation = Observable.combineLatest(mAutoTransactionDataProvider.getAmount().filter(new FilterNotNull()), mAutoTransactionDataProvider.getStrategy().filter(new FilterNotNull()).take(1), mAmountEntry.amountValidityState(), new Func3<MoneyAmount, AutoTopUpStrategy, Boolean, Void>() {
            @Override
            public Void call(final MoneyAmount financeAmount, final AutoTopUpStrategy strategy, final Boolean amountValidationResult) {
                // Only the validity flag decides the enabled state. The amount and strategy must
                // each have emitted a non-null value before combineLatest calls this at all.
                // Because the strategy uses take(1), later strategy changes do not trigger a new
                // check.
                final boolean enabled = amountValidationResult;
                mActivateButton.setEnabled(enabled);
                return null;
            }
        });

        // Subscribed only for the setEnabled side effect inside the combiner.
        mSubscription.add(validation.subscribe());

        // payments means
        ClickEvent addCreditCardClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_enter_card_id), getResources().getString(R.string.click_selfcare_topup_auto_create_enter_card_name));
        // Each click first passes through ClickEventUtil.compose with its ClickEvent, then opens
        // the add-card screen.
        mSubscription.add(RxView
                .clicks(mAddCreditCardButtonLayout)
                .compose(ClickEventUtil.<Void>compose(addCreditCardClickEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        NavigationEngine.goTo(getContext(), new AddNewCardKey());
                    }
                }));

        // edit strategy
        ClickEvent strategyLayoutClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_id), getResources().getString(R.string.click_selfcare_topup_auto_create_strategy_name));
        mSubscription.add(RxView
                .clicks(mEditStrategyWrapperLayout)
                .compose(ClickEventUtil.<Void>compose(strategyLayoutClickEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        // A new sheet is built per click, and the previous sheet's subscription is
                        // ended before the new one is shown.
                        final StrategySheet strategySheet = new StrategySheet(getContext());
                        SubscriptionUtils.unsubscribe(mStrategySheetSubscription);
                        mStrategySheetSubscription = BottomSheetDialogGenerator.show(getContext(), strategySheet).subscribe();
                    }
                }));

        ClickEvent paymentMeanLayoutClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_existing_card_change_id), getResources().getString(R.string.click_selfcare_topup_auto_create_existing_card_change_name));
        // Tapping the shown card opens the list of payment means so another can be chosen.
        mSubscription.add(RxView
                .clicks(mPaymentMeanItemLayout)
                .compose(ClickEventUtil.<Void>compose(paymentMeanLayoutClickEvent))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(final Void aVoid) {
                        NavigationEngine.goTo(getContext(), new PaymentMeansKey());
                    }
                }));

        // activate
        ClickEvent activateButtonClickEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_auto_create_activate_id), getResources().getString(R.string.click_selfcare_topup_auto_create_activate_name));
        // Not subscribed here; the presenter subscribes through onActivateButtonClicked. share()
        // lets several subscribers use one underlying click subscription, so the composed step
        // runs once per click.
        mActivateButtonClick = RxView
                .clicks(mActivateButton)
                .compose(ClickEventUtil.<Void>compose(activateButtonClickEvent))
                .share();

        // amount entry layout
        mSubscription.add(mAutoTransactionDataProvider.getStrategy().filter(new FilterNotNull()).subscribe(new Action1<AutoTopUpStrategy>() {
            @Override
            public void call(AutoTopUpStrategy strategy) {
                // Unlike the validation stream, this one follows every non-null strategy.
                // SUBSCRIPTIONS hides the amount entry, and any other type shows it.
                StrategyType type = strategy.getType();
                mAmountEntry.setVisibility(type == StrategyType.SUBSCRIPTIONS ? GONE : VISIBLE);
            }
        }));

        // The presenters are bound before mLoadDataPublisher fires below. Since a PublishSubject
        // does not replay, firing first would lose the load trigger.
        mSubscription.add(mPaymentMeansPresenter.bind(this));
        mSubscription.add(mTransactionPresenter.bind(this));

        // loading triggers
        mLoadDataPublisher.onNext(null);
    }


    @Override
    public Observable<Void> loadData() {
        return mLoadDataPublisher.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> onFetchingPaymentMeansStart() {
        // RxUi.ui wraps the action in a Func1 that the presenter applies to its own stream, with
        // the action run on the main thread.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> onFetchingPaymentMeansError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {
                Timber.e(fetchingError.getError(), "onFetchingPaymentMeansError");
                // On a failed payment-mean fetch, loading is cleared first, then a single error
                // signal is sent to the error subscribers.
                mLoadingIndicatorPublisher.onNext(false);
                mErrorIndicatorPublisher.onNext(null);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> onFetchingPaymentMeansCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                mLoadingIndicatorPublisher.onNext(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentMean>, Subscription> onActivePaymentMeanFound() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                // With a card present, the card row and activate button are shown and the add-card
                // entry is hidden.
                mPaymentMeanItemLayout.setVisibility(VISIBLE);
                mActivateButton.setVisibility(VISIBLE);
                mAddCreditCardButtonLayout.setVisibility(GONE);

                String issuer = paymentMean.getPaymentMeanIssuer();

                // An issuer that CardType does not recognise fails here, before any icon is set.
                CardType cardType = Preconditions.checkNotNull(CardType.forValue(issuer), "CardType.forValue(issuer)");
                mPaymentMeanIcon.setImageResource(cardType.getIconRes());
                mPaymentMeanCardNumberTextView.setText(CreditCardTailFormatter.getMaskedCreditCardNumber(paymentMean.getPaymentMeanCardTail(), VISIBLE_CARD_TAIL));

                // Emitted last, after the views are updated, so the presenter receives the card id
                // through paymentMeanIdReceived.
                mPaymentMeanPublisher.onNext(paymentMean);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<PaymentMean>, Subscription> onNoActivePaymentMeanFound() {
        return RxUi.ui(new Action1<PaymentMean>() {
            @Override
            public void call(final PaymentMean paymentMean) {
                mPaymentMeanItemLayout.setVisibility(GONE);
                // INVISIBLE rather than GONE keeps the button's space in the layout while there is
                // no card.
                mActivateButton.setVisibility(INVISIBLE);
                mAddCreditCardButtonLayout.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> paymentMeanIdReceived() {
        // Each subscriber gets only the ids of payment means found after it subscribed.
        return mPaymentMeanPublisher.map(new Func1<PaymentMean, String>() {
            @Override
            public String call(PaymentMean paymentMean) {
                return paymentMean.getPaymentMeanId();
            }
        });
    }

    @Override
    public Observable<Void> onActivateButtonClicked() {
        // Returns the shared stream built in bindViews, or null before the first attach.
        return mActivateButtonClick;
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> createAutoTopUpStart() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> createAutoTopUpError() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError fetchingError) {
                Timber.e(fetchingError.getError(), "createAutoTopUpError");
                mLoadingIndicatorPublisher.onNext(false);
                // A failed creation clears loading and moves to the error screen instead of using
                // mErrorIndicatorPublisher.
                NavigationEngine.goTo(getContext(), new CreateAutoTopUpErrorKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingCompleted>, Subscription> createAutoTopUpCompleted() {
        return RxUi.ui(new Action1<FetchingCompleted>() {
            @Override
            public void call(final FetchingCompleted fetchingCompleted) {
                mLoadingIndicatorPublisher.onNext(false);
                // A successful creation clears loading and moves to the success screen.
                NavigationEngine.goTo(getContext(), new CreateAutoTopUpSuccessKey());
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<AutoTopUpStrategy>, Subscription> displayStrategy() {
        return RxUi.ui(new Action1<AutoTopUpStrategy>() {
            @Override
            public void call(final AutoTopUpStrategy strategy) {
                // The strategy row stays in its layout state until the first strategy is
                // displayed, then becomes visible.
                mEditStrategyContentTextView.setText(AutoTopUpStrategyFormatter.format(getContext(), strategy));
                mEditStrategyWrapperLayout.setVisibility(VISIBLE);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Emits true when a fetch or creation starts and false when it completes or fails.
     */
    public Observable<Boolean> getLoadingIndicatorObservable() {
        return mLoadingIndicatorPublisher.asObservable();
    }

    /**
     * Emits only when fetching payment means fails.
     */
    public Observable<Void> getErrorIndicatorObservable() {
        return mErrorIndicatorPublisher.asObservable();
    }
}
