/*
 * Renders a free-amount top-up field with a currency label and a hint, and links it to a
 * FreeAmountEntryPresenter through Rx streams. The constructor loads the layout, picks the single
 * or auto amount provider from the TopUpState and creates the presenter. Each attach to a window
 * subscribes the text pipelines and binds the presenter, and detach unsubscribes both. Typed text
 * goes into mAmountTextChangedPublisher and becomes a MoneyAmount once the restriction has loaded;
 * each text also triggers validation. The presenter reports back through the Func1 callbacks,
 * which update the hint, the currency, the highlight state and the loading, error and validity
 * subjects.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.amount.AmountFormatter;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.model.AmountState;
import com.jaldatro.veon.sdk.finance.models.FreeMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.transactions.provider.AmountEntryProvider;
import com.jaldatro.veon.sdk.utils.Currency;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.math.BigDecimal;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The only constructor takes (Context, TopUpState) and lacks the standard view constructors, so
 * this widget can be built in code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class FreeAmountEntry extends LinearLayout implements AmountEntry, FreeAmountEntryView
{
    /**
     * Text sizes in sp: 32 once the field holds text, 18 while it is empty.
     */
    private static final int AMOUNT_TEXT_SIZE = 32;
    private static final int AMOUNT_HINT_TEXT_SIZE = 18;

    @BindView(R2.id.widget_selfcare_free_amount_currency) TextView mAmountCurrencyText;
    @BindView(R2.id.widget_selfcare_free_amount_edit_text) EditText mAmountEditText;
    @BindView(R2.id.widget_selfcare_free_amount_hint) TextView mAmountHintText;
    @BindView(R2.id.widget_selfcare_free_amount_wrapper) ViewGroup mAmountWrapper;

    private FreeAmountEntryPresenter mPresenter;

    /**
     * Holds the subscriptions of the current attach. bindViews replaces it and detach unsubscribes
     * it, so each attach and detach pair owns exactly one set.
     */
    private CompositeSubscription mSubscription;
    /**
     * Loading, error, amount and raw-text events use PublishSubjects, so a subscriber sees only
     * what is emitted after it subscribes.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();
    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();
    /**
     * Unlike the others this is a BehaviorSubject, so a subscriber that arrives late still
     * receives the last validity result.
     */
    private final BehaviorSubject<Boolean> mAmountValidityPublisher = BehaviorSubject.create();
    private final PublishSubject<MoneyAmount> mAmountChangedPublisher = PublishSubject.create();
    /**
     * Every raw text of the field goes here and feeds both the amount pipeline and
     * onTriggerValidation.
     */
    private final PublishSubject<CharSequence> mAmountTextChangedPublisher = PublishSubject.create();

    private final TopUpState mTopUpState;

    /**
     * Stays null until getAmountRestrictionCompleted stores it; while it is null, the amount
     * pipeline drops incoming text.
     */
    private FreeMoneyAmountRestriction mFreeAmountRestriction;

    /**
     * The last text turned into an amount. It starts empty, so the first non-empty text always
     * differs, and an identical repeat is not sent to the provider again.
     */
    private String mLastText = "";

    /**
     * mTopUpState must be set before buildLayout, because buildLayout chooses the provider by
     * switching on it.
     */
    public FreeAmountEntry(final Context context, final TopUpState topUpState) {
        super(context);
        mTopUpState = topUpState;

        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode buildLayout never created the presenter, so bindViews must be skipped here
        // too.
        if (!isInEditMode()) {
            // ADJUST_PAN pans the window when the soft keyboard opens, which keeps the focused
            // field in view.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This ends the text pipelines and the presenter's repository and provider subscriptions
        // created in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        // This fills the @BindView fields that the listener below and every callback rely on, so
        // it has to run first.
        ViewLayoutBinder.bind(R.layout.widget_selfcare_topup_free_amount, this);
        if (isInEditMode()) {
            return;
        }

        VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

        AmountEntryProvider provider;
        // SINGLE uses the single-transaction provider; every other TopUpState falls to the
        // auto-transaction provider.
        switch (mTopUpState) {
            case SINGLE:
                provider = VeonDagger.getInstance().get(SelfcareComponent.class).provideSingleTransactionDataProvider();
                break;
            default:
                provider = VeonDagger.getInstance().get(SelfcareComponent.class).provideAutoTransactionDataProvider();
                break;
        }

        // The presenter is built once per widget, but it is bound again on each attach in
        // bindViews.
        mPresenter = new FreeAmountEntryPresenter(VeonDagger.getInstance().get(SelfcareComponent.class).provideAmountRestrictionRepository(), provider);

        mAmountEditText.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Gaining focus shows the hint and switches the views into the VALIDATION
                // highlight.
                if (hasFocus) {
                    mAmountHintText.setVisibility(VISIBLE);
                    setAmountActivated(AmountState.VALIDATION);
                } else {
                    mAmountEditText.clearFocus();
                }
            }
        });

    }

    private void bindViews() {
        // A CompositeSubscription that has been unsubscribed also unsubscribes anything added to
        // it later, so each attach needs a fresh one.
        mSubscription = new CompositeSubscription();

        // Amount
        mSubscription.add(RxTextView.textChanges(mAmountEditText)
                .doOnNext(new Action1<CharSequence>()
                {
                    @Override
                    public void call(final CharSequence charSequence) {
                        // An empty field uses the smaller size and any text uses the larger one;
                        // for example, deleting the last digit drops the size from 32sp to 18sp.
                        if (charSequence.length() == 0) {
                            mAmountEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AMOUNT_HINT_TEXT_SIZE);
                        } else {
                            mAmountEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AMOUNT_TEXT_SIZE);
                        }
                    }
                })
                .subscribe(mAmountTextChangedPublisher));

        // This converts text into amounts for the presenter. Empty texts are skipped until the
        // first non-empty one arrives; after that, an emptied field passes.
        mSubscription.add(mAmountTextChangedPublisher.asObservable()
                .skipWhile(new Func1<CharSequence, Boolean>()
                {
                    @Override
                    public Boolean call(final CharSequence charSequence) {
                        return charSequence.length() == 0;
                    }
                })
                .filter(new Func1<CharSequence, Boolean>()
                {
                    @Override
                    public Boolean call(final CharSequence charSequence) {
                        // Text that arrives before the restriction is dropped without updating
                        // mLastText, so it only gets through when a later text event arrives.
                        return mFreeAmountRestriction != null && !mLastText.equals(charSequence.toString());
                    }
                })
                .map(new Func1<CharSequence, MoneyAmount>()
                {
                    @Override
                    public MoneyAmount call(final CharSequence charSequence) {
                        mLastText = charSequence.toString();
                        final BigDecimal value = AmountFormatter.parseAmount(charSequence.toString());
                        // mFreeAmountRestriction, which getAmountRestrictionCompleted() sets, is
                        // present here because the filter above drops texts that arrive before it.
                        return new MoneyAmount(value, mFreeAmountRestriction.getCurrency(), null);
                    }
                })
                .subscribe(mAmountChangedPublisher));

        // Adding the presenter's composite here ties its lifetime to this attach.
        mSubscription.add(
                mPresenter.bind(this)
        );
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> getAmountRestrictionStart() {
        return RxUi.ui(new Action1<FetchingStart>()
        {
            @Override
            public void call(final FetchingStart fetchingStart) {
                // A fetch start turns the loading indicator on; both the error and the completed
                // callbacks turn it off.
                mLoadingIndicatorPublisher.onNext(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> getAmountRestrictionError() {
        return RxUi.ui(new Action1<FetchingError>()
        {
            @Override
            public void call(final FetchingError fetchingError) {
                // The error is signalled first, and loading is cleared after it.
                mErrorIndicatorPublisher.onNext(null);
                mLoadingIndicatorPublisher.onNext(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FreeMoneyAmountRestriction>, Subscription> getAmountRestrictionCompleted() {
        return RxUi.ui(new Action1<FreeMoneyAmountRestriction>()
        {

            @Override
            public void call(final FreeMoneyAmountRestriction amountRestriction) {

                mLoadingIndicatorPublisher.onNext(false);

                // Storing the restriction opens the filter in bindViews, so text typed from now on
                // reaches the provider.
                mFreeAmountRestriction = amountRestriction;
                final Currency currency = Currency.getInstance(mFreeAmountRestriction.getCurrency());
                mAmountCurrencyText.setText(currency.getCurrencySymbol());

                final CharSequence minValueFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(mFreeAmountRestriction.getMin(), mFreeAmountRestriction.getCurrency(),
                        Locale.getDefault());
                final CharSequence maxValueFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(mFreeAmountRestriction.getMax(), mFreeAmountRestriction.getCurrency(),
                        Locale.getDefault());
                // Until validation runs, the hint shows the allowed range, with min and max
                // formatted in the restriction's currency and the default locale.
                mAmountHintText.setText(FreeAmountEntry.this.getContext().getString(R.string.selfcare_topup_single_free_amount_tip, minValueFormatted, maxValueFormatted));
            }

        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<MoneyAmount>, Subscription> amountStored() {
        return RxUi.ui(new Action1<MoneyAmount>()
        {
            @Override
            public void call(final MoneyAmount amount) {
                // setText fires the text watcher, so the restored value runs through both text
                // pipelines in bindViews, as typed text does.
                mAmountEditText.setText(AmountFormatter.formatAmount(amount.getValue()));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<MoneyAmount> onAmountChanged() {
        return mAmountChangedPublisher.asObservable();
    }

    @Override
    public Observable<Void> onTriggerValidation() {
        // Each raw text, empty ones included, becomes a trigger; the presenter combines it with
        // the latest restriction and stored amount.
        return mAmountTextChangedPublisher.map(new Func1<CharSequence, Void>()
        {
            @Override
            public Void call(final CharSequence charSequence) {
                return null;
            }
        });
    }

    @Override
    public Func1<Observable<RxPair<FreeMoneyAmountRestriction, Boolean>>, Subscription> validateAmountAction() {
        return RxUi.ui(new Action1<RxPair<FreeMoneyAmountRestriction, Boolean>>()
        {
            @Override
            public void call(@NonNull final RxPair<FreeMoneyAmountRestriction, Boolean> rxPair) {
                final FreeMoneyAmountRestriction restriction = rxPair.first;
                final Boolean valid = rxPair.second;
                // When the amount is valid, the hint echoes the field's current value; otherwise
                // it repeats the min to max range.
                if (valid) {
                    final BigDecimal value = AmountFormatter.parseAmount(mAmountEditText.getText().toString());
                    final CharSequence valueFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(value, restriction.getCurrency(), Locale.getDefault());
                    mAmountHintText.setText(FreeAmountEntry.this.getContext().getString(R.string.selfcare_topup_single_amount_hint_valid, valueFormatted));
                } else {
                    final CharSequence minValueFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(restriction.getMin(), restriction.getCurrency(), Locale.getDefault());
                    final CharSequence maxValueFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(restriction.getMax(), restriction.getCurrency(), Locale.getDefault());
                    mAmountHintText.setText(FreeAmountEntry.this.getContext().getString(R.string.selfcare_topup_single_free_amount_tip, minValueFormatted, maxValueFormatted));
                }
                mAmountHintText.setVisibility(VISIBLE);
                // Valid input returns the views to DEFAULT; invalid input marks them NOT_VALID.
                // The result is then published for observers of amountValidityState.
                setAmountActivated(valid ? AmountState.DEFAULT : AmountState.NOT_VALID);
                mAmountValidityPublisher.onNext(valid);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TopUpState> getTopUpState() {
        // This emits once, so the presenter's switchMap asks the repository for a restriction once
        // per bind.
        return Observable.just(mTopUpState);
    }

    @Override
    public Observable<Boolean> amountValidityState() {
        return mAmountValidityPublisher.asObservable();
    }

    @Override
    public Observable<Boolean> getLoadingIndicator() {
        return mLoadingIndicatorPublisher.asObservable();
    }

    @Override
    public Observable<Void> getErrorIndicator() {
        return mErrorIndicatorPublisher.asObservable();
    }

    /**
     * Each state sets one enabled and selected pair on the hint, wrapper and currency views
     * together: DEFAULT is enabled and unselected, VALIDATION is enabled and selected, NOT_VALID
     * is disabled and selected. Any other value leaves the views unchanged.
     */
    private void setAmountActivated(AmountState amountState) {
        switch (amountState) {
            case DEFAULT:
                mAmountHintText.setEnabled(true);
                mAmountWrapper.setEnabled(true);
                mAmountCurrencyText.setEnabled(true);
                mAmountHintText.setSelected(false);
                mAmountWrapper.setSelected(false);
                mAmountCurrencyText.setSelected(false);
                break;
            case VALIDATION:
                mAmountHintText.setEnabled(true);
                mAmountWrapper.setEnabled(true);
                mAmountCurrencyText.setEnabled(true);
                mAmountHintText.setSelected(true);
                mAmountWrapper.setSelected(true);
                mAmountCurrencyText.setSelected(true);
                break;
            case NOT_VALID:
                mAmountHintText.setEnabled(false);
                mAmountWrapper.setEnabled(false);
                mAmountCurrencyText.setEnabled(false);
                mAmountHintText.setSelected(true);
                mAmountWrapper.setSelected(true);
                mAmountCurrencyText.setSelected(true);
                break;
        }
    }
}
